// Stand-in for the bank's backend: loans (limits, request, top-up, repayment, status, statements),
// savings products (fixed, target and home savings: open, top up, unlock, close), standing orders,
// and the wallet-linked savings and loan product (MK* services).
package bankstub;

import bankstub.Bank.Account;
import bankstub.Bank.Customer;
import bankstub.Bank.Loan;
import bankstub.Bank.Txn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Iterator;
import java.util.List;

final class Lending {
    static void register() {
        Server.money(Lending::requestLoan, "MLRQ", "SLRYMLRQ", "MLTOPUP", "MLRSC", "MKLRS");
        Server.route(Lending::registerLoans, "MLRG", "MKREG");
        Server.route(Lending::loanStatus, "MLS", "MLS_SF");
        Server.money(Lending::repay, "MLRP", "MKLPS");
        Server.route(Lending::loanStatement, "MLSTAT", "PDFSTATSLOAN");
        Server.money(Lending::openSavings, "FXD_CR", "TGT_CR", "NYS_CR", "MKTSA", "MKFSA");
        Server.money(Lending::topUp, "TGT_TP", "NYS_TP", "MKTST", "MKFST");
        Server.money(Lending::unlock, "TGT_UN", "TGT_UN_CLS", "TGT_PR_CLS", "MKRFS", "MKRTS");
        Server.route(Lending::standingOrder, "STDO_CR", "MKSSO", "MKTSTSO");
        Server.route(Lending::walletPosition, "MKPOS");
        Server.money(Lending::walletMove, "MKM2B", "MKB2M");
        Server.route(Lending::walletStatement, "MKCSD");
        Server.route(Lending::walletCheck, "MKFCD");
    }

    static JsonObject product(Bank b, String id) {
        for (JsonElement e : b.arr("loanProducts")) {
            if (Bank.str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        }
        throw new Fail(2, "The loan product " + id + " is not offered.");
    }

    static String productOf(Req r) {
        switch (r.svc) {
            case "SLRYMLRQ": return "4";
            case "MKLRS": case "MKLPS": return "MK";
            default: return r.get("extra2").matches("2|4|MK") ? r.get("extra2") : "2";
        }
    }

    static double limit(Customer c, String product) {
        return c.limits.has(product) ? c.limits.get(product).getAsDouble() : 0;
    }

    static Loan active(Customer c, String product) {
        for (Loan l : c.loans) if (l.product.equals(product) && l.owed() > 0.005) return l;
        return null;
    }

    static double available(Customer c, String product) {
        Loan l = active(c, product);
        return Math.max(0, limit(c, product) - (l == null ? 0 : l.owed()));
    }

    /** Where money from the wallet-linked product lands or comes from: its wallet account, else the first bank account. */
    static Account walletAccount(Req r, Customer c) {
        Account w = c.first("3");
        if (w == null) throw new Fail(601, "You are not registered for this service.");
        return w;
    }

    static JsonObject requestLoan(Req r) {
        Customer c = r.auth();
        String pid = productOf(r);
        JsonObject p = product(r.bank, pid);
        if (limit(c, pid) <= 0) throw new Fail(601, "You do not qualify for " + Bank.str(p, "name") + " yet.");
        double amount = r.amount();
        if (amount <= 0) throw new Fail(2, "Please enter a valid amount.");
        Loan l = active(c, pid);
        if (l != null && !r.svc.equals("MLTOPUP")) throw new Fail(2, "You have an active " + Bank.str(p, "name") + ". Please repay it or top it up.");
        if (l == null && r.svc.equals("MLTOPUP")) throw new Fail(2, "You have no active " + Bank.str(p, "name") + " to top up.");
        if (amount > available(c, pid)) {
            throw new Fail(2, "Your available limit is " + r.bank.cfg("currency") + " " + Bank.money(available(c, pid)) + ".");
        }
        Account to = pid.equals("MK") ? walletAccount(r, c) : r.source(c);
        int months = Math.max(1, r.integer("duration", p.getAsJsonArray("months").get(0).getAsInt()));
        r.otp(c, amount);
        if (l == null) l = r.bank.newLoan(c, pid, amount, months);
        else l.principal += amount;
        double interest = Math.round(amount * p.get("rate").getAsDouble() * months) / 100.0;
        double fee = Math.round(amount * p.get("fee").getAsDouble()) / 100.0;
        String ref = r.bank.nextRef();
        r.bank.post(l.account, -(amount + interest), Bank.str(p, "name") + " disbursement incl. interest " + Bank.money(interest), r.svc, ref, to.num, Payments.TRANSFERS);
        r.bank.post(to, amount, Bank.str(p, "name") + " disbursement", r.svc, ref, l.account.num, Payments.TRANSFERS);
        if (fee > 0) r.bank.post(to, -fee, Bank.str(p, "name") + " appraisal fee", r.svc, ref, "", Payments.FEES);
        l.instalment = l.owed() / Math.max(1, l.months);
        JsonObject out = r.receipt(ref, "Dear " + Payments.first(c) + ", your " + Bank.str(p, "name") + " of " + to.currency + " "
                + Bank.money(amount) + " has been credited to " + Req.mask(to.num) + ". Amount due " + Bank.money(l.owed()) + " by "
                + Bank.date(l.maturity, "dd/MM/yyyy") + ". Ref " + ref + ".");
        out.addProperty("statuscode", 0);
        return out;
    }

    static JsonObject registerLoans(Req r) {
        Customer c = r.session();
        if (r.svc.equals("MKREG")) {
            if (c.first("3") != null) throw new Fail(2, "You are already registered.");
            r.bank.newAccount(c, "", "3", "MOBILE WALLET ACCOUNT", "");
            c.mobiloan = true;
            if (!c.limits.has("MK")) c.limits.addProperty("MK", r.bank.cfgNum("startingLimit"));
            return Req.ok("You have been registered. Your loan limit is " + r.bank.cfg("currency") + " " + Bank.money(limit(c, "MK")) + ".");
        }
        if (c.mobiloan) return Req.ok("You are already registered for mobile loans.");
        c.mobiloan = true;
        if (!c.limits.has("2")) c.limits.addProperty("2", r.bank.cfgNum("startingLimit"));
        return Req.ok("You have been registered for mobile loans. Your limit is " + r.bank.cfg("currency") + " " + Bank.money(limit(c, "2")) + ".");
    }

    static JsonObject loanItem(Bank b, Customer c, Loan l, String pid) {
        double owed = l == null ? 0 : l.owed();
        return Req.obj("loan_product", pid, "credit_score", String.format("%.2f", available(c, pid)), "loan_balance", String.format("%.2f", owed),
                "loan_maturity", l == null ? "" : Bank.date(l.maturity, "dd/MM/yyyy"), "loan_account", l == null ? "" : l.account.num,
                "canTopup", l != null && available(c, pid) > 0 ? "1" : "0", "initialInstalment", l == null ? "0" : String.format("%.2f", l.instalment),
                "amount_repaid", l == null ? "0" : String.format("%.2f", l.repaid), "loanStatus", l == null ? "0" : l.status,
                "accName", c.name, "loanTerm", l == null ? "" : String.valueOf(l.months));
    }

    static JsonObject loanStatus(Req r) {
        Customer c = r.auth();
        if (!c.mobiloan && limit(c, "2") <= 0 && limit(c, "4") <= 0) throw new Fail(601, "You are not registered for mobile loans.");
        JsonArray scores = new JsonArray(), loans = new JsonArray();
        StringBuilder text = new StringBuilder();
        for (String pid : new String[] {"2", "4"}) {
            if (limit(c, pid) <= 0) continue;
            Loan l = active(c, pid);
            scores.add(Req.obj("loan_product", pid, "credit_score", String.format("%.2f", available(c, pid))));
            if (l != null) loans.add(loanItem(r.bank, c, l, pid));
            text.append(Bank.str(product(r.bank, pid), "name")).append(": limit ").append(Bank.money(available(c, pid)))
                    .append(l == null ? ", no loan" : ", balance " + Bank.money(l.owed()) + " due " + Bank.date(l.maturity, "dd/MM/yyyy")).append(". ");
        }
        JsonObject out = Req.ok(text.toString().trim());
        out.addProperty("statuscode", 0);
        out.add("credscores_arr", scores);
        out.add("loansarr", loans);
        if (r.svc.equals("MLS_SF")) out.add("loanmap", loanItem(r.bank, c, active(c, "2"), "2"));
        if (limit(c, "4") > 0) out.add("salaryloanmap", loanItem(r.bank, c, active(c, "4"), "4"));
        return out;
    }

    static JsonObject repay(Req r) {
        Customer c = r.auth();
        String pid = productOf(r);
        Loan l = null;
        for (Loan x : c.loans) if (x.account.num.equals(r.get("recipientAcc")) && x.owed() > 0.005) l = x;
        if (l == null) l = active(c, pid);
        if (l == null) throw new Fail(2, "You have no outstanding loan.");
        Account src = pid.equals("MK") ? walletAccount(r, c) : r.source(c);
        double amount = Math.min(r.amount(), l.owed());
        Payments.afford(r, src, amount);
        r.otp(c, amount);
        String ref = r.bank.nextRef();
        Payments.debit(r, src, amount, "Loan repayment " + l.account.num, l.account.num, Payments.TRANSFERS, ref);
        r.bank.post(l.account, amount, "Repayment from " + Req.mask(src.num), r.svc, ref, src.num, Payments.TRANSFERS);
        l.repaid += amount;
        if (l.owed() <= 0.005) {
            l.status = "2";
            c.limits.addProperty(l.product, Math.round(limit(c, l.product) * (1 + r.bank.cfgNum("limitGrowth") / 100)));
        }
        JsonObject out = r.receipt(ref, "Dear " + Payments.first(c) + ", your loan repayment of " + src.currency + " " + Bank.money(amount)
                + " has been received. " + (l.owed() <= 0.005 ? "Your loan is fully repaid." : "Outstanding balance " + Bank.money(l.owed()) + ".")
                + " Ref " + ref + ".");
        out.addProperty("statuscode", 0);
        return out;
    }

    static JsonObject loanStatement(Req r) {
        Customer c = r.auth();
        Account a = r.bank.accounts.get(r.get("userAcc"));
        if (a == null || !c.msisdn.equals(a.owner)) {
            Loan l = active(c, "MK");
            a = l != null ? l.account : c.first("3");
        }
        if (a == null) throw new Fail(601, "You are not registered for this service.");
        List<Txn> h = r.bank.history(a.num);
        if (r.svc.equals("PDFSTATSLOAN")) {
            JsonObject out = Req.ok("Your statement has been generated successfully.");
            out.addProperty("pdfData", java.util.Base64.getEncoder().encodeToString(
                    Accounts.pdf(r.bank, c, a, h, a.num.substring(0, Math.min(6, a.num.length())))));
            return out;
        }
        JsonArray items = new JsonArray();
        for (int i = h.size() - 1; i >= 0; i--) {
            Txn t = h.get(i);
            items.add(Req.obj("mktrxname", t.narration, "mktrxdate", Bank.date(t.time, "dd/MM/yyyy HH:mm"), "mktrxamt", t.amount,
                    "mktrxbalbefore", t.before, "mktrxbalafter", t.after));
        }
        JsonObject out = Req.ok(items.size() == 0 ? "There are no transactions yet." : "Statement fetched.");
        out.add("statement_array", items);
        return out;
    }

    static String savingsType(String svc) {
        if (svc.startsWith("FXD") || svc.startsWith("MKF")) return "6";
        if (svc.startsWith("NYS")) return "7";
        return "5";
    }

    /** Min and max from a savings config "L:min*max*...^D:...". */
    static double[] bounds(Bank b, String type) {
        String cfg = Bank.str(b.data.getAsJsonObject("savings"), type.equals("6") ? "fixed" : type.equals("7") ? "home" : "target");
        String[] l = cfg.split("\\^")[0].replace("L:", "").split("\\*");
        return new double[] {Double.parseDouble(l[0]), Double.parseDouble(l[1])};
    }

    static boolean fromMobileMoney(Req r) {
        return r.integer("amountsrc", 1) == 2;
    }

    static JsonObject openSavings(Req r) {
        Customer c = r.auth();
        String type = savingsType(r.svc);
        boolean mk = r.svc.startsWith("MK");
        int count = 0;
        for (Account a : c.accounts) if (a.active && a.type.equals(type)) count++;
        JsonObject cfg = r.bank.data.getAsJsonObject("savings");
        int max = Integer.parseInt(Bank.str(cfg, type.equals("6") ? "maxFixed" : "maxTargets"));
        if (count >= max) throw new Fail(2, "You can hold at most " + max + " accounts of this kind.");
        double amount = r.amount(), target = mk ? r.num("mktargetamt") : r.num("targetamt");
        double[] b = bounds(r.bank, type);
        if (amount < b[0] || amount > b[1]) throw new Fail(2, "The amount must be between " + Bank.money(b[0]) + " and " + Bank.money(b[1]) + ".");
        if (!type.equals("6") && target < amount) throw new Fail(2, "The target must be at least the first deposit.");
        int months = r.integer("duration", 0);
        if (months <= 0) throw new Fail(2, "Please pick a duration.");
        Account src = mk ? walletAccount(r, c) : fromMobileMoney(r) ? null : r.source(c);
        if (src != null) Payments.afford(r, src, amount);
        r.otp(c, amount);
        String ref = r.bank.nextRef();
        Account s = r.bank.newAccount(c, "", type, type.equals("6") ? "FIXED DEPOSIT" : type.equals("7") ? "HOME SAVINGS" : "TARGET SAVINGS", "");
        s.mk = mk;
        s.target = type.equals("6") ? amount : target;
        s.title = r.get("targetsavingsextra").isEmpty() ? s.accType : r.get("targetsavingsextra");
        s.name = s.title;
        r.bank.setTerm(s, months);
        if (src != null) Payments.debit(r, src, amount, "Deposit to " + s.title, s.num, Payments.TRANSFERS, ref);
        r.bank.post(s, amount, "Opening deposit" + (src == null ? " from mobile money" : " from " + Req.mask(src.num)), r.svc, ref,
                src == null ? c.msisdn : src.num, Payments.TRANSFERS);
        return r.receipt(ref, "Your " + s.accType.toLowerCase() + " " + s.num + " (" + s.title + ") has been opened with "
                + s.currency + " " + Bank.money(amount) + ". It matures on " + Bank.date(s.maturity, "dd/MM/yyyy") + ". Ref " + ref + ".");
    }

    static Account savingsTarget(Req r, Customer c, String type) {
        Account s = r.bank.accounts.get(r.get("recipientAcc"));
        if (s == null || !c.msisdn.equals(s.owner) || !s.active) {
            s = null;
            for (Account a : c.accounts) if (a.active && a.type.equals(type) && (!r.svc.startsWith("MK") || a.mk)) s = a;
        }
        if (s == null || !s.type.equals(type)) throw new Fail(2, "The savings account was not found.");
        return s;
    }

    static JsonObject topUp(Req r) {
        Customer c = r.auth();
        Account s = savingsTarget(r, c, savingsType(r.svc));
        Account src = r.svc.startsWith("MK") ? walletAccount(r, c) : fromMobileMoney(r) ? null : r.source(c);
        double amount = r.amount();
        if (src != null) Payments.afford(r, src, amount);
        else if (amount <= 0) throw new Fail(2, "Please enter a valid amount.");
        r.otp(c, amount);
        String ref = r.bank.nextRef();
        if (src != null) Payments.debit(r, src, amount, "Top up " + s.title, s.num, Payments.TRANSFERS, ref);
        r.bank.post(s, amount, "Top up" + (src == null ? " from mobile money" : " from " + Req.mask(src.num)), r.svc, ref,
                src == null ? c.msisdn : src.num, Payments.TRANSFERS);
        return r.receipt(ref, "Your " + s.title + " has been topped up with " + s.currency + " " + Bank.money(amount) + ". Balance "
                + Bank.money(s.balance) + (s.target > 0 ? " of " + Bank.money(s.target) : "") + ". Ref " + ref + ".");
    }

    static JsonObject unlock(Req r) {
        Customer c = r.auth();
        boolean mk = r.svc.startsWith("MK");
        Account s = savingsTarget(r, c, r.svc.equals("MKRFS") ? "6" : "5");
        Account to = mk ? walletAccount(r, c) : r.source(c);
        boolean matured = System.currentTimeMillis() >= s.maturity || (s.target > 0 && s.balance >= s.target && !s.type.equals("6"));
        double amount = r.svc.equals("TGT_UN") ? Math.min(r.amount(), s.balance) : s.balance;
        double penalty = 0;
        if (!matured) {
            if (!r.svc.equals("TGT_PR_CLS")) {
                throw new Fail(2, "Your " + s.title + " is locked until " + Bank.date(s.maturity, "dd/MM/yyyy") + ".");
            }
            penalty = Math.round(amount * r.bank.cfgNum("preClosePenalty")) / 100.0;
        }
        if (amount <= 0) throw new Fail(2, "There are no funds to withdraw.");
        r.otp(c, amount);
        String ref = r.bank.nextRef();
        r.bank.post(s, -amount, "Withdrawal to " + Req.mask(to.num), r.svc, ref, to.num, Payments.TRANSFERS);
        r.bank.post(to, amount - penalty, "From " + s.title + (penalty > 0 ? " less early closure penalty " + Bank.money(penalty) : ""),
                r.svc, ref, s.num, Payments.TRANSFERS);
        boolean close = !r.svc.equals("TGT_UN") || s.balance <= 0.005;
        if (close) {
            s.active = false;
            c.accounts.remove(s);
        }
        JsonObject out = r.receipt(ref, s.currency + " " + Bank.money(amount - penalty) + " from your " + s.title + " has been credited to "
                + Req.mask(to.num) + (penalty > 0 ? " after a penalty of " + Bank.money(penalty) : "") + (close ? ". The account is closed" : "")
                + ". Ref " + ref + ".");
        if (mk) out = Req.ok(out.get("message").getAsString());
        return out;
    }

    static JsonObject standingOrder(Req r) {
        Customer c = r.auth();
        if (r.svc.equals("MKTSTSO")) {
            String id = r.get("extra");
            for (Iterator<JsonElement> it = c.orders.iterator(); it.hasNext(); ) {
                JsonObject o = it.next().getAsJsonObject();
                if (Bank.str(o, "id").equals(id) || Bank.str(o, "to").equals(id) || c.orders.size() == 1 && id.isEmpty()) {
                    it.remove();
                    return Req.ok("Standing order " + Bank.str(o, "id") + " has been stopped.");
                }
            }
            throw new Fail(2, "No standing order was found.");
        }
        double amount = r.amount();
        if (amount <= 0) throw new Fail(2, "Please enter a valid amount.");
        int months = r.integer("duration", 0);
        if (months <= 0) throw new Fail(2, "Please pick how many months the order runs.");
        Account from = r.svc.equals("MKSSO") ? walletAccount(r, c) : r.source(c);
        String to, day;
        if (r.svc.equals("MKSSO")) {
            day = r.get("recipientAcc");
            to = r.get("extra");
        } else {
            Account s = r.bank.accounts.get(r.get("recipientAcc"));
            to = s != null && c.msisdn.equals(s.owner) ? s.num : r.get("targetsavingsextra");
            day = r.get("valuedate").isEmpty() ? Bank.date(System.currentTimeMillis(), "dd") : r.get("valuedate");
        }
        if (!day.matches("\\d{1,2}") || Integer.parseInt(day) < 1 || Integer.parseInt(day) > 28) day = Bank.date(System.currentTimeMillis(), "dd");
        r.otp(c, amount);
        String id = "SO" + (++r.bank.seq);
        c.orders.add(Req.obj("id", id, "from", from.num, "to", to, "amount", amount, "day", day, "months", months,
                "start", Bank.date(System.currentTimeMillis(), "dd/MM/yyyy")));
        JsonObject out = r.receipt(id, "Standing order " + id + " set: " + from.currency + " " + Bank.money(amount) + " from "
                + Req.mask(from.num) + " to " + to + " on day " + day + " of each month for " + months + " months.");
        return out;
    }

    static JsonObject walletPosition(Req r) {
        Customer c = r.session();
        Account w = walletAccount(r, c);
        JsonArray fixed = new JsonArray(), targets = new JsonArray(), loans = new JsonArray(), periods = new JsonArray();
        for (Account a : c.accounts) {
            if (!a.active || !a.mk) continue;
            if (a.type.equals("6")) fixed.add(Req.obj("mkbalance", String.format("%.2f", a.balance), "mkmaturitydate", Bank.date(a.maturity, "dd/MM/yyyy")));
            if (a.type.equals("5")) targets.add(Req.obj("mkbalance", String.format("%.2f", a.balance), "mkamount", String.format("%.2f", a.target),
                    "mkmaturitydate", Bank.date(a.maturity, "dd/MM/yyyy")));
        }
        for (Loan l : c.loans) {
            if (l.product.equals("MK") && l.owed() > 0.005) loans.add(Req.obj("mkbalance", String.format("%.2f", l.owed()),
                    "mkopendate", Bank.date(l.opened, "dd/MM/yyyy"), "mkmaturitydate", Bank.date(l.maturity, "dd/MM/yyyy")));
        }
        for (JsonElement m : product(r.bank, "MK").getAsJsonArray("months")) periods.add(Req.obj("1", m.getAsString(), "2", m.getAsString() + " month(s)"));
        JsonObject out = Req.ok("Account position.");
        out.add("mkaccmap", Req.obj("mkaccbal", String.format("%.2f", w.balance), "mkcreditlimit", String.format("%.2f", available(c, "MK"))));
        out.add("mkloanperiods", periods);
        out.add("mkfixedsavingaccs", fixed);
        out.add("mktargetsavingaccs", targets);
        out.add("mkloans", loans);
        return out;
    }

    static JsonObject walletMove(Req r) {
        Customer c = r.auth();
        Account w = walletAccount(r, c);
        double amount = r.amount();
        if (!r.svc.equals("MKM2B")) Payments.afford(r, w, amount);
        r.otp(c, amount);
        String ref = r.bank.nextRef();
        if (r.svc.equals("MKM2B")) {
            if (amount <= 0) throw new Fail(2, "Please enter a valid amount.");
            r.bank.post(w, amount, "Deposit from mobile money " + c.msisdn, r.svc, ref, c.msisdn, Payments.TRANSFERS);
        } else {
            Payments.debit(r, w, amount, "Withdrawal to mobile money " + c.msisdn, c.msisdn, Payments.MOBILE, ref);
            JsonObject wallet = Payments.wallet(r.bank, c.msisdn);
            if (wallet != null) wallet.addProperty("balance", wallet.get("balance").getAsDouble() + amount);
        }
        return Req.ok((r.svc.equals("MKM2B") ? "Deposit" : "Withdrawal") + " of " + w.currency + " " + Bank.money(amount)
                + " done. Balance " + Bank.money(w.balance) + ". Ref " + ref + ".");
    }

    static JsonObject walletStatement(Req r) {
        Customer c = r.auth();
        Account w = walletAccount(r, c);
        List<Txn> h = r.bank.history(w.num);
        StringBuilder sb = new StringBuilder();
        for (int i = h.size() - 1; i >= Math.max(0, h.size() - 5); i--) {
            Txn t = h.get(i);
            sb.append(Bank.date(t.time, "dd/MM/yyyy")).append(' ').append(t.narration).append(' ').append(String.format("%.2f", t.amount)).append('\n');
        }
        return Req.ok(sb.length() == 0 ? "There are no transactions yet." : sb.toString().trim());
    }

    static JsonObject walletCheck(Req r) {
        Customer c = r.session();
        walletAccount(r, c);
        JsonObject out = Req.ok("Registered.");
        out.add("cust_info", Req.obj("name", c.name));
        return out;
    }
}
