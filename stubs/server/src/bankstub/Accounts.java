// Stand-in for the bank's backend: balances, account lists, statements (lists and password-protected
// PDFs) and mini-statements from the ledger it keeps, cards, spending budgets and tags, and service
// requests (cheque books, stop cheque, secure messages).
package bankstub;

import bankstub.Bank.Account;
import bankstub.Bank.Customer;
import bankstub.Bank.Txn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {
    static void register() {
        Server.route(Accounts::balance, "BALENQ");
        Server.route(Accounts::netWorth, "NETWTH");
        Server.route(Accounts::forexAccounts, "FXFTCH");
        Server.route(Accounts::savingsAccounts, "FXDFTCH", "TGTFTCH", "NYSFTCH");
        Server.route(Accounts::spending, "TRXFTCH");
        Server.route(Accounts::qrDashboard, "MVISADASHB");
        Server.route(Accounts::tag, "TRXTAG");
        Server.route(Accounts::budgets, "EXPENSESETBUDGET");
        Server.route(Accounts::statement, "STATS", "PDFSTATS", "STATS_FX", "PDFSTATSFX", "STATS_TERM_DEPOSIT", "PDFSTATSTERMDEPST",
                "STATS_TERM_DEPOSIT_FXD", "STATS_NYUMBA_YANGU", "PDFSTATSNYUMBA");
        Server.route(Accounts::cardStatement, "CARDSTAT");
        Server.route(Accounts::cardLink, "CRCARDADD", "CARDACT", "CARDDEACT");
        Server.money(Accounts::loadCard, "CARDLCASH", "CRCARDLCASH");
        Server.route(Accounts::serviceRequest, "CUSTREQ", "CHCKBKREQ", "STPCHK", "CHKSTS", "INBX");
    }

    static JsonObject row(Bank b, Account a) {
        JsonObject o = Req.obj("accName", a.name, "accNum", a.num, "type", a.type, "accType", a.accType,
                "avbal", String.format("%.2f", a.balance), "lgbal", String.format("%.2f", a.balance), "accCur", a.currency,
                "bkbal", String.format("%.2f", a.balance));
        if (a.type.equals("5") || a.type.equals("6") || a.type.equals("7")) {
            Req.put(o, "target", String.format("%.2f", a.target));
            Req.put(o, "title", a.title);
            Req.put(o, "summary", a.months + " months, " + (a.target > 0 ? Math.min(100, Math.round(a.balance * 100 / a.target)) + "% of target" : "no target"));
            Req.put(o, "date", a.maturity == 0 ? "" : Bank.date(a.maturity, "dd/MM/yyyy"));
        }
        return o;
    }

    static String rows(Bank b, Customer c, String... types) {
        JsonArray out = new JsonArray();
        for (Account a : c.accounts) {
            if (!a.active) continue;
            for (String t : types) if (a.type.equals(t)) out.add(row(b, a));
        }
        return b.crypto.s(out.toString());
    }

    static JsonObject balance(Req r) {
        Customer c = r.auth();
        String n = r.get("recipientAcc");
        Account a = n.isEmpty() || n.equals("0") ? r.source(c) : r.own(c, n);
        r.otp(c, 0);
        JsonObject out = r.receipt(r.bank.nextRef(), "Dear " + Payments.first(c) + ", the balance of " + a.accType.toLowerCase() + " "
                + Req.mask(a.num) + " is " + a.currency + " " + Bank.money(a.balance) + " as at "
                + Bank.date(System.currentTimeMillis(), "dd/MM/yyyy HH:mm") + ".");
        out.addProperty("cust_name", c.name);
        return out;
    }

    static JsonObject netWorth(Req r) {
        Customer c = r.auth();
        JsonObject out = Req.ok("Accounts fetched.");
        out.addProperty("acct_bal", rows(r.bank, c, "1", "2", "3", "5", "6", "7", "8", "9", "10"));
        return out;
    }

    static JsonObject forexAccounts(Req r) {
        Customer c = r.auth();
        JsonObject groups = new JsonObject();
        for (String t : new String[] {"8", "9", "10"}) groups.add(t, new JsonArray());
        for (Account a : c.accounts) {
            if (!a.active || !groups.has(a.type)) continue;
            JsonObject o = row(r.bank, a);
            JsonObject rate = r.bank.rate(a.currency);
            JsonArray fx = new JsonArray();
            if (rate != null) fx.add(Req.obj("buying", rate.get("4").getAsString(), "selling", rate.get("5").getAsString()));
            o.addProperty("forex", fx.toString());
            groups.getAsJsonArray(a.type).add(o);
        }
        boolean none = true;
        for (String t : new String[] {"8", "9", "10"}) none &= groups.getAsJsonArray(t).size() == 0;
        JsonObject out = Req.ok(none ? "You have no forex accounts yet." : "Forex accounts fetched.");
        out.addProperty("acct_bal", none ? "" : r.bank.crypto.s(groups.toString()));
        return out;
    }

    static JsonObject savingsAccounts(Req r) {
        Customer c = r.auth();
        JsonObject out = Req.ok("Savings accounts fetched.");
        JsonObject cfg = r.bank.data.getAsJsonObject("savings");
        switch (r.svc) {
            case "FXDFTCH":
                out.addProperty("acct_bal", rows(r.bank, c, "6"));
                out.addProperty("nmfixed", Bank.str(cfg, "maxFixed"));
                break;
            case "TGTFTCH":
                out.addProperty("acct_bal", rows(r.bank, c, "5"));
                out.addProperty("nmtargets", Bank.str(cfg, "maxTargets"));
                out.addProperty("targetsavingsconfigs", Bank.str(cfg, "target"));
                break;
            default:
                out.addProperty("acct_bal", rows(r.bank, c, "7"));
                out.addProperty("nmtargets", Bank.str(cfg, "maxTargets"));
                out.addProperty("targetsavingsconfigs", Bank.str(cfg, "target"));
                out.addProperty("nyumbayangusavingsconfigs", Bank.str(cfg, "home"));
        }
        out.addProperty("fixedsavingsconfigs", Bank.str(cfg, "fixed"));
        return out;
    }

    static JsonObject spendItem(Bank b, Txn t) {
        return Req.obj("1", t.time, "2", t.category, "3", t.narration, "4", Math.abs(t.amount), "5", t.location, "6",
                t.counter, "7", "", "8", "", "9", Bank.date(t.time, "yyyy-MM-dd HH:mm:ss"));
    }

    static JsonObject spending(Req r) {
        Customer c = r.auth();
        JsonArray items = new JsonArray();
        long since = monthsAgo(r.bank.cfgNum("spendingMonths") > 0 ? (int) r.bank.cfgNum("spendingMonths") : 2);
        for (Txn t : r.bank.ledger) {
            Account a = r.bank.accounts.get(t.acc);
            if (a != null && c.msisdn.equals(a.owner) && a.type.equals("1") && t.amount < 0 && t.time >= since) items.add(spendItem(r.bank, t));
        }
        JsonArray budgets = new JsonArray();
        for (JsonElement e : c.budgets) {
            JsonObject b = e.getAsJsonObject();
            budgets.add(Req.obj("2", b.has("cat") ? b.get("cat") : b.get("2"), "3", b.has("amt") ? b.get("amt") : b.get("3")));
        }
        JsonObject out = Req.ok(items.size() + " transactions.");
        out.addProperty("nmtargets", Bank.str(r.bank.data.getAsJsonObject("savings"), "maxTargets"));
        out.add("statement_array", items);
        out.add("budgets", budgets);
        out.addProperty("acct_bal", rows(r.bank, c, "1", "2", "3", "5", "6", "7"));
        return out;
    }

    static JsonObject qrDashboard(Req r) {
        Customer c = r.auth();
        if (!c.mvisa) throw new Fail(801, "You are not registered for QR payments.");
        int page = Math.max(1, r.integer("fetchsvc", 1)), limit = Math.max(1, r.integer("extra", 20));
        List<Txn> qr = new ArrayList<>();
        for (Txn t : r.bank.ledger) {
            Account a = r.bank.accounts.get(t.acc);
            if (a != null && c.msisdn.equals(a.owner) && t.svc.startsWith("MVISA")) qr.add(0, t);
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(qr.size(), page * limit); i++) items.add(spendItem(r.bank, qr.get(i)));
        JsonArray payees = new JsonArray();
        for (JsonElement e : c.recipients) {
            if (Bank.str(e.getAsJsonObject(), "name").startsWith("MVISASEND*")) payees.add(e);
        }
        JsonObject out = Req.reply(1, "QR payments dashboard.");
        out.add("mvisaprofile", Req.obj("mvisanumber", c.mvisaNumber, "mvisaprimaryacc", c.mvisaPrimary));
        out.add("statement_array", items);
        out.add("userrec", payees);
        return out;
    }

    static JsonObject tag(Req r) {
        Customer c = r.session();
        String id = r.get("trxid");
        for (Txn t : r.bank.ledger) {
            Account a = r.bank.accounts.get(t.acc);
            if (a == null || !c.msisdn.equals(a.owner) || !(String.valueOf(t.id).equals(id) || t.ref.equals(id) || String.valueOf(t.time).equals(id))) continue;
            t.category = r.integer("catid", t.category);
            if (!r.get("narration").isEmpty() && !r.get("narration").equals("0")) t.tag = r.get("narration");
            return Req.ok("Changes saved successfully");
        }
        throw new Fail(2, "The transaction was not found.");
    }

    static JsonObject budgets(Req r) {
        Customer c = r.session();
        JsonElement list = r.json("budgetslist");
        if (!list.isJsonArray()) throw new Fail(2, "Invalid budgets.");
        c.budgets = list.getAsJsonArray();
        return Req.ok("Budget saved successfully");
    }

    static long monthsAgo(int months) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MONTH, -months);
        return cal.getTimeInMillis();
    }

    /** The statement's account: the customer's own account in recipientAcc, else in userAcc, else the first bank account. */
    static Account statementAccount(Req r, Customer c) {
        for (String f : new String[] {"recipientAcc", "userAcc"}) {
            Account a = r.bank.accounts.get(r.get(f));
            if (a != null && c.msisdn.equals(a.owner)) return a;
        }
        return r.source(c);
    }

    static JsonObject statement(Req r) {
        Customer c = r.auth();
        Account a = statementAccount(r, c);
        int[] months = {1, 1, 2, 3, 6, 12};
        int p = r.integer("period", 1);
        long since = monthsAgo(months[Math.max(0, Math.min(months.length - 1, p))]);
        List<Txn> list = new ArrayList<>();
        for (Txn t : r.bank.history(a.num)) if (t.time >= since) list.add(t);
        if (r.svc.startsWith("PDF")) {
            JsonObject out = Req.ok("Your statement has been generated successfully. The password is the first 6 digits of the account number.");
            out.addProperty("pdfData", Base64.getEncoder().encodeToString(pdf(r.bank, c, a, list, a.num.substring(0, Math.min(6, a.num.length())))));
            return out;
        }
        JsonObject entries = new JsonObject();
        for (Txn t : list) {
            entries.add(Bank.date(t.time, "yyyyMMddHHmmss") + String.format("%08d", t.id), Req.obj(
                    "1", Bank.date(t.time, "yyyy-MM-dd HH:mm:ss"), "2", t.narration + (t.tag.isEmpty() ? "" : " (" + t.tag + ")"),
                    "3", t.ref, "4", t.amount < 0 ? "-" : "+", "5", Math.abs(t.amount), "6", t.currency));
        }
        JsonObject out = Req.ok(list.isEmpty() ? "Statement processed successfully." : "Statement fetched successfully.");
        out.add("statement", entries);
        return out;
    }

    static JsonObject cardStatement(Req r) {
        Customer c = r.auth();
        Account card = r.bank.accounts.get(r.get("cardno").isEmpty() ? r.get("recipientAcc") : r.get("cardno"));
        if (card == null || !c.msisdn.equals(card.owner)) throw new Fail(2, "The card was not found.");
        List<Txn> h = r.bank.history(card.num);
        StringBuilder sb = new StringBuilder();
        for (int i = Math.max(0, h.size() - 5); i < h.size(); i++) {
            Txn t = h.get(i);
            sb.insert(0, Bank.date(t.time, "yyyy-MM-dd") + " " + t.currency + " " + String.format("%.2f", t.amount) + " " + t.narration + "\n");
        }
        return Req.ok(sb.length() == 0 ? "There are no transactions on card " + Req.mask(card.num) + "."
                : sb.toString().trim());
    }

    static JsonObject cardLink(Req r) {
        Customer c = r.auth();
        String no = r.get("cardno").isEmpty() ? r.get("recipientAcc") : r.get("cardno");
        Account card = r.bank.accounts.get(no);
        if (card == null || !card.type.equals("2")) throw new Fail(2, "The card " + Req.mask(no) + " was not found.");
        if (r.svc.equals("CARDDEACT")) {
            if (!c.msisdn.equals(card.owner) || !card.active) throw new Fail(2, "The card " + Req.mask(no) + " is not active on your profile.");
            card.active = false;
            c.accounts.remove(card);
            card.owner = null;
            return Req.ok("Card " + Req.mask(no) + " has been removed.");
        }
        if (card.owner != null) throw new Fail(2, "The card " + Req.mask(no) + " is already linked.");
        boolean credit = card.accType.toUpperCase().contains("CREDIT");
        if (r.svc.equals("CRCARDADD") != credit) throw new Fail(2, "Please add this card as a " + (credit ? "credit" : "prepaid") + " card.");
        if (!r.get("cardexpiry").isEmpty() && !r.get("cardexpiry").replace("/", "").equals(card.expiry.replace("/", ""))) {
            throw new Fail(2, "The card details do not match our records.");
        }
        if (!r.get("dateofbirth").isEmpty() && !card.dob.isEmpty() && !r.get("dateofbirth").equals(card.dob)) {
            throw new Fail(2, "The card details do not match our records.");
        }
        card.owner = c.msisdn;
        card.active = true;
        card.name = r.get("cardalias").isEmpty() ? card.accType : r.get("cardalias");
        c.accounts.add(card);
        return Req.ok("Card " + Req.mask(no) + " has been added.");
    }

    static JsonObject loadCard(Req r) {
        Customer c = r.auth();
        Account src = r.source(c);
        String no = r.get("cardno").isEmpty() ? r.get("recipientAcc") : r.get("cardno");
        Account card = r.bank.accounts.get(no);
        if (card == null || !card.type.equals("2") || !card.active) throw new Fail(2, "The card " + Req.mask(no) + " was not found.");
        double amount = r.amount();
        Payments.afford(r, src, amount);
        r.otp(c, amount);
        String ref = r.bank.nextRef();
        Payments.debit(r, src, amount, "Card load " + Req.mask(no), no, Payments.TRANSFERS, ref);
        r.bank.post(card, r.bank.convert(amount, src.currency, card.currency), "Load from " + Req.mask(src.num), r.svc, ref, src.num, Payments.TRANSFERS);
        return r.receipt(ref, Payments.done(r, c, src, amount, "your load of card " + Req.mask(no), ref));
    }

    static JsonObject serviceRequest(Req r) {
        Customer c = r.auth();
        Account a = r.source(c);
        String ref = r.bank.nextRef();
        String what;
        switch (r.svc) {
            case "CHCKBKREQ":
                int leaves = r.integer("extra", 50);
                double fee = r.bank.fee("CHCKBKREQ", leaves);
                if (a.balance < fee) throw new Fail(2, "Insufficient funds for the cheque book charge.");
                if (fee > 0) r.bank.post(a, -fee, "Cheque book " + leaves + " leaves", r.svc, ref, "", Payments.FEES);
                what = "Your request for a " + leaves + "-leaf cheque book on " + Req.mask(a.num) + " has been received";
                break;
            case "STPCHK":
                what = "Cheque " + r.get("recipientAcc") + " on account " + Req.mask(a.num) + " has been stopped";
                break;
            case "CHKSTS":
                String cheque = r.get("recipientAcc");
                String state = "not presented";
                for (JsonElement e : c.requests) {
                    JsonObject o = e.getAsJsonObject();
                    if (Bank.str(o, "svc").equals("STPCHK") && Bank.str(o, "target").equals(cheque)) state = "stopped";
                }
                what = "Cheque " + cheque + " is " + state;
                break;
            case "INBX":
                if (r.get("narration").isEmpty()) throw new Fail(2, "Please type your message.");
                what = "Your message has been received. We will get back to you shortly";
                break;
            default:
                what = "Your request has been received";
        }
        c.requests.add(Req.obj("ref", ref, "svc", r.svc, "type", r.get("reqtype"), "target", r.get("recipientAcc"),
                "text", r.get("narration"), "date", r.get("date"), "amount", r.get("amount"), "time", System.currentTimeMillis()));
        return r.receipt(ref, what + ". Ref " + ref + ".");
    }

    static final byte[] PAD = Crypto.unhex("28bf4e5e4e758a4164004e56fffa01082e2e00b6d0683e802f0ca9fe6453697a");

    /** A one-page PDF of the entries, encrypted with the standard 40-bit security handler so the user password opens it. */
    static byte[] pdf(Bank b, Customer c, Account a, List<Txn> list, String password) {
        StringBuilder text = new StringBuilder("BT /F1 9 Tf 40 800 Td 12 TL\n");
        List<String> lines = new ArrayList<>();
        lines.add(b.cfg("bankName") + " - statement of account " + a.num + " (" + a.currency + ")");
        lines.add(c.name + "    generated " + Bank.date(System.currentTimeMillis(), "dd/MM/yyyy HH:mm"));
        lines.add("");
        for (Txn t : list) {
            lines.add(Bank.date(t.time, "dd/MM/yyyy") + "  " + String.format("%-44.44s", t.narration) + String.format("%14.2f", t.amount)
                    + String.format("%14.2f", t.after) + "  " + t.ref);
        }
        if (list.isEmpty()) lines.add("There are no entries for this period.");
        lines.add("");
        lines.add("Closing balance " + a.currency + " " + Bank.money(a.balance));
        for (String l : lines.subList(0, Math.min(lines.size(), 62))) {
            text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] id = md5.digest((a.num + System.nanoTime()).getBytes(StandardCharsets.US_ASCII));
            byte[] user = padded(password), owner = padded(password + "#" + b.cfg("bankCode"));
            byte[] o = rc4(java.util.Arrays.copyOf(md5.digest(owner), 5), user);
            md5.update(user);
            md5.update(o);
            md5.update(new byte[] {(byte) 0xfc, (byte) 0xff, (byte) 0xff, (byte) 0xff});
            byte[] key = java.util.Arrays.copyOf(md5.digest(id), 5);
            byte[] u = rc4(key, PAD);
            md5.update(key);
            md5.update(new byte[] {4, 0, 0, 0, 0});
            byte[] content = rc4(java.util.Arrays.copyOf(md5.digest(), 10), text.toString().getBytes(StandardCharsets.ISO_8859_1));
            String[] objs = {
                    "<< /Type /Catalog /Pages 2 0 R >>",
                    "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                    "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
                    null,
                    "<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>",
                    "<< /Filter /Standard /V 1 /R 2 /O <" + Crypto.hex(o) + "> /U <" + Crypto.hex(u) + "> /P -4 >>"};
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            List<Integer> offsets = new ArrayList<>();
            out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
            for (int i = 0; i < objs.length; i++) {
                offsets.add(out.size());
                out.writeBytes(((i + 1) + " 0 obj\n").getBytes(StandardCharsets.ISO_8859_1));
                if (objs[i] == null) {
                    out.writeBytes(("<< /Length " + content.length + " >>\nstream\n").getBytes(StandardCharsets.ISO_8859_1));
                    out.writeBytes(content);
                    out.writeBytes("\nendstream".getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    out.writeBytes(objs[i].getBytes(StandardCharsets.ISO_8859_1));
                }
                out.writeBytes("\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            int xref = out.size();
            StringBuilder tail = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
            for (int off : offsets) tail.append(String.format("%010d 00000 n \n", off));
            tail.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R /Encrypt 6 0 R /ID [<").append(Crypto.hex(id))
                    .append("><").append(Crypto.hex(id)).append(">] >>\nstartxref\n").append(xref).append("\n%%EOF\n");
            out.writeBytes(tail.toString().getBytes(StandardCharsets.ISO_8859_1));
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] padded(String password) {
        byte[] p = password.getBytes(StandardCharsets.ISO_8859_1), out = new byte[32];
        int n = Math.min(32, p.length);
        System.arraycopy(p, 0, out, 0, n);
        System.arraycopy(PAD, 0, out, n, 32 - n);
        return out;
    }

    static byte[] rc4(byte[] key, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("ARCFOUR");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
        return c.doFinal(data);
    }
}
