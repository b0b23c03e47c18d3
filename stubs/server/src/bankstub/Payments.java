// Stand-in for the bank's backend: money going out or coming in - transfers (own bank, other banks,
// instant interbank, mobile money), bills, airtime, school fees, tax, remittances, QR payments,
// withdrawals - and the saved recipients, billers and schools they use.
package bankstub;

import bankstub.Bank.Account;
import bankstub.Bank.Customer;
import bankstub.Bank.Txn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Iterator;

final class Payments {
    static final int TRANSFERS = 10, AIRTIME = 12, MOBILE = 11, FEES = 7, MISC = 1, BILLS = 3, SHOPPING = 5;

    static void register() {
        Server.money(Payments::transfer, "IFT", "IFTMSISDN", "MB2BB", "EFT", "RTGS", "SWIFT", "PLNKA2A", "PLNKA2C", "PLNKA2P", "M2B");
        Server.money(Payments::mobileMoney, "MPS", "B2W", "B2MTN");
        Server.money(Payments::airtime, "ATS", "ATO");
        Server.money(Payments::billPayment, "BPS", "ESP", "MB2BPB", "MB2BPT", "MB2BBAF", "RRA");
        Server.money(Payments::withdrawal, "ABW", "ATW", "MB2ABW");
        Server.money(Payments::school, "LKARO", "PAYINST");
        Server.money(Payments::remittance, "WUREC");
        Server.money(Payments::qrPayment, "MVISAPAY", "MVISAPAYBILL", "MVISACASHOUT", "MVISASEND");
        Server.route(Payments::walletLookup, "MSTPSSFTCHS");
        Server.route(Payments::billEnquiry, "BPSFETCH");
        Server.route(Payments::agentLookup, "MPB2BVALIDATE");
        Server.route(Payments::interbankLookup, "PLNKLKP");
        Server.route(Payments::interbankRegistration, "PLNKREG", "PLNKDLNK");
        Server.route(Payments::recipients, "FTFETCHUSERRECIFT", "FTFETCHUSERREC", "FTFETCHUSERRECEFT", "FTFETCHUSERRECSWFT", "FTFETCHUSERRECINST");
        Server.route(Payments::deleteRecipient, "FTDELUSERREC", "FTDELUSERRECEFT", "FTDELUSERRECSWFT", "MVISADELPAYEE");
        Server.route(Payments::qrProfile, "MVISAADDPAYEE", "MVISACHGACC", "MVISAPES");
        Server.route(Payments::billers, "BPSFETCHBILLERS");
        Server.route(Payments::saveBill, "BPSSAVEUBA");
        Server.route(Payments::deleteBill, "BPSDELUBA");
        Server.route(Payments::schools, "SCHOOLS");
        Server.route(Payments::institutions, "FTCHINST");
    }

    /** Debits the amount and its charge from the source account (amount given in the account's currency). */
    static Txn debit(Req r, Account src, double amount, String narration, String counter, int category, String ref) {
        double fee = afford(r, src, amount);
        Txn t = r.bank.post(src, -amount, narration, r.svc, ref, counter, category);
        Customer owner = r.bank.owner(src);
        if (owner != null && owner.loyalty) {
            owner.points += (int) (r.bank.convert(amount, src.currency, r.bank.cfg("currency")) / 100 * r.bank.cfgNum("pointsPer100"));
        }
        if (fee > 0) r.bank.post(src, -fee, "Charge: " + narration, r.svc, ref, "", FEES);
        return t;
    }

    /** Checks the amount against the limit and the balance (with the service's charge); returns the charge. */
    static double afford(Req r, Account src, double amount) {
        if (amount <= 0) throw new Fail(2, "Please enter a valid amount.");
        double max = r.bank.cfgNum("maxTransaction");
        if (max > 0 && r.bank.convert(amount, src.currency, r.bank.cfg("currency")) > max) {
            throw new Fail(2, "The amount is above the limit of " + r.bank.cfg("currency") + " " + Bank.money(max) + " per transaction.");
        }
        double fee = r.bank.convert(r.bank.fee(r.svc, r.bank.convert(amount, src.currency, r.bank.cfg("currency"))), r.bank.cfg("currency"), src.currency);
        if (src.balance < amount + fee) throw new Fail(2, "Insufficient funds in account " + Req.mask(src.num) + ".").code(51);
        return fee;
    }

    static String done(Req r, Customer c, Account src, double amount, String what, String ref) {
        return "Dear " + first(c) + ", " + what + " of " + src.currency + " " + Bank.money(amount) + " was successful. Ref " + ref
                + ". New balance " + src.currency + " " + Bank.money(src.balance) + ".";
    }

    static String first(Customer c) {
        return c.name.split(" ")[0];
    }

    static void saveRecipient(Req r, Customer c, String name, String acc) {
        String flag = r.get("saveacc");
        if (flag.isEmpty() || flag.equals("0") || flag.equalsIgnoreCase("NO") || flag.equals(r.bank.cfg("ownAccountCode"))) return;
        for (JsonElement e : c.recipients) {
            JsonObject o = e.getAsJsonObject();
            if (Bank.str(o, "acc").equals(acc) && Bank.str(o, "name").split("\\*")[0].equals(name.split("\\*")[0])) return;
        }
        c.recipients.add(Req.obj("id", ++r.bank.seq, "name", name, "acc", acc));
    }

    static JsonObject transfer(Req r) {
        Customer c = r.auth();
        double amount = r.amount();
        String to = r.get("recipientAcc"), svc = r.svc, extra = r.get("extra");
        String[] d = extra.split("\\*", -1);
        Account dest = null;
        String toName;
        if (svc.equals("M2B")) {
            Account own = r.bank.accounts.get(to);
            dest = own != null && c.msisdn.equals(own.owner) ? own : r.source(c);
            r.otp(c, amount);
            String ref = r.bank.nextRef();
            r.bank.post(dest, r.bank.convert(amount, r.bank.cfg("currency"), dest.currency), "Deposit from mobile money " + c.msisdn, svc, ref, c.msisdn, TRANSFERS);
            JsonObject out = r.receipt(ref, "Dear " + first(c) + ", " + r.bank.cfg("currency") + " " + Bank.money(amount)
                    + " from mobile money " + c.msisdn + " has been credited to account " + Req.mask(dest.num) + ". Ref " + ref + ".");
            out.addProperty("cust_name", c.name);
            return out;
        }
        Account src = r.source(c);
        if (svc.equals("IFT") || svc.equals("IFTMSISDN")) {
            if (svc.equals("IFTMSISDN")) {
                Customer payee = r.bank.byMsisdn(to);
                dest = payee == null ? null : payee.first("1");
            } else {
                dest = r.bank.accounts.get(to);
            }
            if (dest == null || !dest.active || dest.type.equals("2")) throw new Fail(2, "The account " + Req.mask(to) + " was not found.");
            if (dest == src) throw new Fail(2, "You cannot transfer to the same account.");
            toName = dest.name;
        } else {
            if (svc.startsWith("PLNK") && !c.plnk) throw new Fail(2, "Please register for instant transfers first.");
            JsonObject bank = bankOf(r, d);
            if (bank == null && !svc.equals("PLNKA2P")) throw new Fail(2, "The recipient bank was not found.");
            if (svc.equals("RTGS") && amount < r.bank.cfgNum("rtgsMinimum")) {
                throw new Fail(2, "RTGS transfers start at " + r.bank.cfg("currency") + " " + Bank.money(r.bank.cfgNum("rtgsMinimum")) + ".");
            }
            toName = (d.length > 1 && !d[1].isEmpty() ? d[1] : to) + (bank == null ? "" : " at " + Bank.str(bank, "bank"));
        }
        String cur = r.get("currency").isEmpty() ? src.currency : r.get("currency");
        double debitAmount = r.bank.convert(amount, cur, src.currency);
        afford(r, src, debitAmount);
        r.otp(c, r.bank.convert(amount, cur, r.bank.cfg("currency")));
        String ref = r.bank.nextRef();
        debit(r, src, debitAmount, svc + " to " + toName, to, TRANSFERS, ref);
        if (dest != null) {
            r.bank.post(dest, r.bank.convert(debitAmount, src.currency, dest.currency), svc + " from " + c.name, svc, ref, src.num, TRANSFERS);
        }
        saveRecipient(r, c, extra.isEmpty() ? svc + "*" + toName : extra, to);
        JsonObject out = r.receipt(ref, done(r, c, src, debitAmount, "your transfer to " + toName + " (" + Req.mask(to) + ")", ref));
        out.addProperty("cust_name", toName);
        return out;
    }

    /** The recipient's bank from the transfer descriptor: bank code in part 9 (part 3 for SWIFT), else the bank's name in part 4. */
    static JsonObject bankOf(Req r, String[] d) {
        String code = r.svc.equals("SWIFT") ? part(d, 2) : part(d, 8), name = part(d, 3);
        for (JsonElement e : r.bank.arr("banks")) {
            JsonObject b = e.getAsJsonObject();
            if (!code.isEmpty() && (code.equals(Bank.str(b, "bankcode")) || code.equals(Bank.str(b, "swiftcode")))) return b;
            if (!name.isEmpty() && name.equalsIgnoreCase(Bank.str(b, "bank"))) return b;
        }
        return null;
    }

    static String part(String[] d, int i) {
        return d.length > i ? d[i].trim() : "";
    }

    static JsonObject wallet(Bank b, String msisdn) {
        for (JsonElement e : b.arr("wallets")) {
            if (Bank.str(e.getAsJsonObject(), "msisdn").equals(msisdn)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject mobileMoney(Req r) {
        Customer c = r.auth();
        Account src = r.source(c);
        double amount = r.amount();
        String to = Bank.normalize(r.get("recipientAcc"), r.dialcode());
        JsonObject w = wallet(r.bank, to);
        if (w == null) throw new Fail(2, "The number " + to + " is not registered for mobile money.");
        afford(r, src, amount);
        r.otp(c, amount);
        String ref = r.bank.nextRef();
        debit(r, src, amount, "Mobile money to " + Bank.str(w, "name") + " " + to, to, MOBILE, ref);
        w.addProperty("balance", w.get("balance").getAsDouble() + amount);
        JsonObject out = r.receipt(ref, done(r, c, src, amount, "your transfer to " + Bank.str(w, "name") + " " + to, ref));
        out.addProperty("cust_name", Bank.str(w, "name"));
        return out;
    }

    static JsonObject walletLookup(Req r) {
        Customer c = r.session();
        String to = Bank.normalize(r.get("recipientAcc"), r.dialcode());
        JsonObject w = wallet(r.bank, to);
        if (w == null) throw new Fail(2, "The number " + to + " is not registered for mobile money.");
        JsonObject out = r.receipt(r.bank.nextRef(), "The number " + to + " is registered to " + Bank.str(w, "name") + ".");
        out.addProperty("cust_name", Bank.str(w, "name"));
        Access.putKeys(r, out, c.msisdn);
        return out;
    }

    static JsonObject airtime(Req r) {
        Customer c = r.auth();
        Account src = r.source(c);
        double amount = r.amount();
        String to = r.svc.equals("ATS") ? c.msisdn : Bank.normalize(r.get("recipientAcc"), r.dialcode());
        if (!to.matches("\\d{11,15}")) throw new Fail(2, "Please enter a valid phone number.");
        if (amount < r.bank.cfgNum("airtimeMinimum")) throw new Fail(2, "The minimum airtime purchase is " + Bank.money(r.bank.cfgNum("airtimeMinimum")) + ".");
        afford(r, src, amount);
        r.otp(c, amount);
        String ref = r.bank.nextRef();
        debit(r, src, amount, "Airtime " + r.raw("mno_code") + " " + to, to, AIRTIME, ref);
        return r.receipt(ref, done(r, c, src, amount, "airtime top-up for " + to, ref));
    }

    static JsonObject biller(Bank b, String code) {
        for (JsonElement e : b.arr("billers")) {
            JsonObject o = e.getAsJsonObject();
            if (code.equalsIgnoreCase(Bank.str(o, "code")) || code.equals(Bank.str(o, "BID")) || code.equals(Bank.str(o, "paybill"))) return o;
        }
        return null;
    }

    static JsonObject billEnquiry(Req r) {
        Customer c = r.session();
        JsonObject b = biller(r.bank, r.get("merchant_code"));
        String ref = r.get("recipientAcc");
        Double due = b == null ? null : r.bank.billsDue.get(Bank.str(b, "code") + "|" + ref);
        if (due == null) throw new Fail(2, "Dear customer, we are sorry we could not fetch your bill.");
        r.customer = c;
        return Req.ok(String.format("%.2f", due));
    }

    static JsonObject billPayment(Req r) {
        Customer c = r.auth();
        Account src = r.source(c);
        double amount = r.amount();
        String code = r.svc.equals("RRA") ? "RRA" : r.get("merchant_code");
        String ref = r.get("recipientAcc");
        JsonObject b = biller(r.bank, code);
        if (b == null && r.svc.startsWith("MB2B")) {
            b = biller(r.bank, ref);
            if (b == null) b = merchant(r.bank, ref);
            if (b == null && agent(r.bank, ref) != null) b = Req.obj("code", "FLOAT" + ref, "name", Bank.str(agent(r.bank, ref), "name"));
        }
        if (b == null) throw new Fail(2, "The biller " + code + " was not found.");
        String key = Bank.str(b, "code") + "|" + ref;
        if (Bank.str(b, "kind").equals("presentment") && !r.bank.billsDue.containsKey(key)) {
            throw new Fail(2, "The account " + ref + " was not found at " + Bank.str(b, "name") + ".");
        }
        afford(r, src, amount);
        r.otp(c, amount);
        String tx = r.bank.nextRef();
        debit(r, src, amount, Bank.str(b, "name") + " " + ref, ref, BILLS, tx);
        Account collect = r.bank.accounts.get(Bank.str(b, "account"));
        if (collect != null) r.bank.post(collect, amount, "Payment " + ref + " by " + c.name, r.svc, tx, src.num, BILLS);
        if (r.bank.billsDue.containsKey(key)) r.bank.billsDue.put(key, Math.max(0, r.bank.billsDue.get(key) - amount));
        String flag = r.get("saveacc");
        if (flag.equals("1") || flag.equalsIgnoreCase("YES")) addBill(r, c, Bank.str(b, "code"), ref, r.get("recipientname"), "");
        JsonObject out = r.receipt(tx, done(r, c, src, amount, "your payment to " + Bank.str(b, "name") + " for " + ref, tx));
        out.addProperty("cust_name", Bank.str(b, "name"));
        return out;
    }

    static JsonObject merchant(Bank b, String id) {
        for (JsonElement e : b.arr("merchants")) {
            JsonObject o = e.getAsJsonObject();
            if (Bank.str(o, "id").equals(id) || Bank.str(o, "code").equals(id)) return o;
        }
        return null;
    }

    static JsonObject agent(Bank b, String number) {
        for (JsonElement e : b.arr("agents")) {
            if (Bank.str(e.getAsJsonObject(), "number").equals(number)) return e.getAsJsonObject();
        }
        return null;
    }

    static JsonObject agentLookup(Req r) {
        Customer c = r.session();
        JsonObject a = agent(r.bank, r.get("recipientAcc"));
        if (a == null) throw new Fail(2, "The agent number " + r.get("recipientAcc") + " was not found.");
        r.customer = c;
        return Req.ok(Bank.str(a, "number") + "*" + Bank.str(a, "store") + "*" + Bank.str(a, "name") + "*" + Bank.str(a, "location"));
    }

    static JsonObject withdrawal(Req r) {
        Customer c = r.auth();
        Account src = r.source(c);
        double amount = r.amount();
        String at = r.get("recipientAcc");
        JsonObject a = agent(r.bank, at);
        if (!r.svc.equals("ATW") && a == null) throw new Fail(2, "The agent number " + at + " was not found.");
        double step = r.bank.cfgNum("withdrawalMultiple");
        if (step > 0 && amount % step != 0) throw new Fail(2, "Withdrawals must be in multiples of " + Bank.money(step) + ".");
        afford(r, src, amount);
        r.otp(c, amount);
        String ref = r.bank.nextRef();
        String token = String.format("%06d", r.bank.random.nextInt(1000000));
        debit(r, src, amount, (a == null ? "ATM withdrawal" : "Agent withdrawal " + Bank.str(a, "name")), at, MISC, ref);
        r.bank.sendSms(c.msisdn, "Your cash withdrawal token is " + token + ". Ref " + ref + ".");
        return r.receipt(ref, done(r, c, src, amount, "your withdrawal" + (a == null ? "" : " at " + Bank.str(a, "name"))
                + " (token " + token + ")", ref));
    }

    static JsonObject schoolOf(Bank b, String code) {
        for (JsonElement e : b.arr("schools")) {
            JsonObject s = e.getAsJsonObject();
            if (Bank.str(s, "code").equalsIgnoreCase(code) || Bank.str(s, "id").equals(code)) return s;
        }
        for (JsonElement e : b.arr("institutions")) {
            JsonObject s = e.getAsJsonObject();
            if (Bank.str(s, "institutionCode").equalsIgnoreCase(code) || Bank.str(s, "paymentCode").equalsIgnoreCase(code)) {
                return Req.obj("code", Bank.str(s, "institutionCode"), "name", Bank.str(s, "institutionName"), "acc", Bank.str(s, "account"));
            }
        }
        return null;
    }

    static JsonObject school(Req r) {
        Customer c = r.auth();
        Account src = r.source(c);
        double amount = r.amount();
        String[] target = r.get("recipientAcc").split("\\^", 2);
        String code = target.length == 2 ? target[0] : r.get("schoolid");
        if (r.svc.equals("PAYINST") && code.isEmpty()) code = r.get("currency");
        String student = target[target.length - 1];
        JsonObject s = schoolOf(r.bank, code);
        if (s == null) throw new Fail(2, "The school or institution " + code + " was not found.");
        afford(r, src, amount);
        r.otp(c, amount);
        String ref = r.bank.nextRef();
        debit(r, src, amount, "Fees " + Bank.str(s, "name") + " " + student, student, FEES, ref);
        Account collect = r.bank.accounts.get(Bank.str(s, "acc"));
        if (collect != null) r.bank.post(collect, amount, "Fees for " + student + " by " + c.name, r.svc, ref, src.num, FEES);
        if (r.get("saveacc").equals("1") || r.get("saveacc").equalsIgnoreCase("YES")) {
            boolean known = false;
            for (JsonElement e : c.schools) known |= Bank.str(e.getAsJsonObject(), "acc").equals(Bank.str(s, "code") + "^" + student);
            if (!known) c.schools.add(Req.obj("id", ++r.bank.seq, "name", Bank.str(s, "name"), "acc", Bank.str(s, "code") + "^" + student,
                    "logo", Bank.str(s, "logo"), "schacclabel", Bank.str(s, "schacclabel"), "msisdn", Bank.str(s, "msisdn")));
            saveRecipient(r, c, r.svc + "*" + Bank.str(s, "name") + "*" + student, Bank.str(s, "code") + "^" + student);
        }
        JsonObject out = r.receipt(ref, done(r, c, src, amount, "your fees payment to " + Bank.str(s, "name") + " for " + student, ref));
        if (r.svc.equals("PAYINST")) Access.putKeys(r, out, c.msisdn);
        return out;
    }

    static JsonObject remittance(Req r) {
        Customer c = r.auth();
        Account dest = r.source(c);
        String mtcn = r.get("recipientAcc");
        for (JsonElement e : r.bank.arr("remittances")) {
            JsonObject m = e.getAsJsonObject();
            if (!Bank.str(m, "mtcn").equals(mtcn)) continue;
            if (m.get("paid").getAsBoolean()) throw new Fail(2, "This remittance has already been paid.");
            if (!Bank.str(m, "receiver").equals(c.msisdn)) throw new Fail(2, "This remittance is not addressed to you.");
            double amount = m.get("amount").getAsDouble();
            r.otp(c, 0);
            String ref = r.bank.nextRef();
            double credited = r.bank.convert(amount, Bank.str(m, "currency"), dest.currency);
            r.bank.post(dest, credited, "Remittance from " + Bank.str(m, "sender"), r.svc, ref, mtcn, TRANSFERS);
            m.addProperty("paid", true);
            JsonObject out = r.receipt(ref, "Dear " + first(c) + ", " + Bank.str(m, "currency") + " " + Bank.money(amount) + " from "
                    + Bank.str(m, "sender") + " has been credited to account " + Req.mask(dest.num) + ". Ref " + ref + ".");
            out.addProperty("cust_name", Bank.str(m, "sender"));
            return out;
        }
        throw new Fail(2, "No remittance was found with reference " + mtcn + ".");
    }

    static Customer qrOwner(Bank b, String number) {
        for (Customer c : b.customers.values()) if (c.mvisa && c.mvisaNumber.equals(number)) return c;
        return null;
    }

    static JsonObject qrPayment(Req r) {
        Customer c = r.auth();
        if (!c.mvisa) throw new Fail(801, "You are not registered for QR payments.");
        Account src = r.bank.accounts.containsKey(r.get("userAcc")) ? r.source(c) : r.own(c, c.mvisaPrimary);
        double amount = r.amount();
        String to = r.get("recipientAcc");
        Account dest;
        String name;
        if (r.svc.equals("MVISASEND")) {
            Customer payee = qrOwner(r.bank, to);
            if (payee == null) throw new Fail(2, "The QR number " + to + " was not found.");
            dest = r.bank.accounts.get(payee.mvisaPrimary);
            name = payee.name;
        } else {
            JsonObject m = merchant(r.bank, to);
            if (m == null) throw new Fail(2, "The merchant " + to + " was not found.");
            if (r.svc.equals("MVISACASHOUT") != Bank.str(m, "kind").equals("agent")) throw new Fail(2, "This QR code cannot be used for this payment.");
            dest = r.bank.accounts.get(Bank.str(m, "account"));
            name = Bank.str(m, "name");
        }
        afford(r, src, amount);
        r.otp(c, amount);
        String ref = r.bank.nextRef();
        debit(r, src, amount, "QR " + (r.svc.equals("MVISASEND") ? "send to " : "payment to ") + name, to, SHOPPING, ref);
        if (dest != null) r.bank.post(dest, amount, "QR payment from " + c.name, r.svc, ref, src.num, SHOPPING);
        if (r.svc.equals("MVISASEND")) saveRecipient(r, c, r.svc + "*" + name, to);
        JsonObject out = r.receipt(ref, done(r, c, src, amount, "your payment to " + name, ref));
        out.addProperty("cust_name", name);
        return out;
    }

    static JsonObject qrProfile(Req r) {
        Customer c = r.auth();
        if (r.svc.equals("MVISAPES")) {
            return c.mvisa ? Req.reply(815, "Registered for QR payments.") : Req.reply(801, "Not registered for QR payments.");
        }
        if (!c.mvisa) throw new Fail(801, "You are not registered for QR payments.");
        String to = r.get("recipientAcc");
        if (r.svc.equals("MVISACHGACC")) {
            Account a = r.own(c, to);
            c.mvisaPrimary = a.num;
            return Req.ok("Account " + Req.mask(a.num) + " is now your primary QR payments account.");
        }
        Customer payee = qrOwner(r.bank, to);
        if (payee == null && merchant(r.bank, to) == null) throw new Fail(2, "The QR number " + to + " was not found.");
        String name = r.get("extra").isEmpty() ? (payee != null ? payee.name : Bank.str(merchant(r.bank, to), "name")) : r.get("extra");
        c.recipients.add(Req.obj("id", ++r.bank.seq, "name", "MVISASEND*" + name, "acc", to));
        return Req.ok(name + " has been added to your payees.");
    }

    static JsonObject interbankLookup(Req r) {
        Customer c = r.session();
        String to = r.get("recipientAcc");
        JsonObject banks = new JsonObject();
        String name = null;
        Customer local = r.bank.byMsisdn(to);
        Account acc = r.bank.accounts.get(to);
        if (local == null && acc != null) local = r.bank.owner(acc);
        if (local != null && local.plnk) {
            name = local.name;
            banks.add("0", Req.obj("accBnkId", r.bank.cfg("bankCode"), "accBnkNm", r.bank.cfg("bankName")));
        }
        for (JsonElement e : r.bank.arr("interbankDirectory")) {
            JsonObject o = e.getAsJsonObject();
            if (!Bank.str(o, "id").equals(Bank.normalize(to, r.dialcode())) && !Bank.str(o, "id").equals(to)) continue;
            name = Bank.str(o, "name");
            for (JsonElement be : o.getAsJsonArray("banks")) {
                JsonObject b = be.getAsJsonObject();
                banks.add(String.valueOf(banks.size()), Req.obj("accBnkId", Bank.str(b, "id"), "accBnkNm", Bank.str(b, "name")));
            }
        }
        if (name == null) throw new Fail(2, "No account is linked to " + to + " for instant transfers.");
        r.customer = c;
        JsonObject out = Req.ok("Account found.");
        out.addProperty("accounts", r.bank.crypto.s(banks.toString()));
        out.addProperty("cust_info", r.bank.crypto.s(Req.obj("accCustName", name).toString()));
        return out;
    }

    static JsonObject interbankRegistration(Req r) {
        Customer c = r.auth();
        boolean link = r.svc.equals("PLNKREG");
        if (c.plnk == link) throw new Fail(2, link ? "You are already registered for instant transfers." : "You are not registered for instant transfers.");
        c.plnk = link;
        return Req.ok(link ? "Your number " + c.msisdn + " is now registered for instant transfers." : "Your number has been delinked from instant transfers.");
    }

    static boolean kindMatches(String svc, String fetch) {
        switch (fetch) {
            case "FTFETCHUSERRECIFT": return svc.equals("IFT") || svc.equals("IFTMSISDN");
            case "FTFETCHUSERRECEFT": return svc.equals("EFT") || svc.equals("RTGS") || svc.equals("MB2BB") || svc.startsWith("PLNK");
            case "FTFETCHUSERRECSWFT": return svc.equals("SWIFT");
            case "FTFETCHUSERRECINST": return svc.equals("PAYINST") || svc.equals("LKARO");
            default: return true;
        }
    }

    static JsonObject recipients(Req r) {
        Customer c = r.auth();
        JsonArray out = new JsonArray();
        for (JsonElement e : c.recipients) {
            JsonObject o = e.getAsJsonObject();
            if (kindMatches(Bank.str(o, "name").split("\\*")[0], r.svc)) out.add(o);
        }
        JsonObject reply = Req.ok(c.plnk ? "1" : "0");
        reply.add("userrec", out);
        return reply;
    }

    static JsonObject deleteRecipient(Req r) {
        Customer c = r.auth();
        String id = r.get("recipientAcc");
        for (Iterator<JsonElement> it = c.recipients.iterator(); it.hasNext(); ) {
            JsonObject o = it.next().getAsJsonObject();
            if (Bank.str(o, "id").equals(id) || Bank.str(o, "acc").equals(id)) {
                it.remove();
                return Req.ok("Deleted successfully.");
            }
        }
        throw new Fail(2, "The saved recipient was not found.");
    }

    static JsonObject catalogueItem(JsonObject b) {
        return Req.obj("BID", b.get("BID"), "1", Bank.str(b, "name"), "2", Bank.str(b, "desc"), "3", Bank.str(b, "address"),
                "4", Bank.str(b, "logo"), "5", Bank.str(b, "category"), "6", b.has("presentment") ? 1 : 0,
                "7", Bank.str(b, "kind").equals("presentment") ? 1 : 0, "8", 0, "9", 0, "code", Bank.str(b, "code"));
    }

    static JsonObject billers(Req r) {
        Customer c = r.session();
        int type = r.integer("reqtype", 1);
        if (type == 1) {
            JsonArray list = new JsonArray(), mine = new JsonArray();
            for (JsonElement e : r.bank.arr("billers")) list.add(catalogueItem(e.getAsJsonObject()));
            for (JsonElement e : c.bills) mine.add(userBill(r.bank, e.getAsJsonObject()));
            JsonObject out = Req.ok("Billers");
            out.addProperty("billrs", list.toString());
            out.addProperty("userbills", mine.toString());
            return out;
        }
        JsonArray due = new JsonArray();
        double total = 0;
        for (JsonElement e : c.bills) {
            JsonObject ub = e.getAsJsonObject();
            JsonObject b = biller(r.bank, Bank.str(ub, "biller"));
            Double amount = b == null ? null : r.bank.billsDue.get(Bank.str(b, "code") + "|" + Bank.str(ub, "ref"));
            if (amount == null || amount <= 0) continue;
            total += amount;
            due.add(Req.obj("1", Req.obj("1", Bank.str(b, "name"), "2", Bank.str(ub, "name") + " " + Bank.str(ub, "ref") + " is due", "3", Bank.str(b, "colour")),
                    "2", Bank.str(ub, "ref"), "3", String.format("%.2f", amount), "5", String.format("%.2f", amount)));
            if (type == 2) break;
        }
        JsonObject out = Req.ok(due.size() == 0 ? "No bills are due." : due.size() + " bill(s) due, total " + Bank.money(total) + ".");
        out.addProperty("DATA", Req.obj("1", due).toString());
        return out;
    }

    static JsonObject userBill(Bank bank, JsonObject ub) {
        JsonObject b = biller(bank, Bank.str(ub, "biller"));
        Double due = b == null ? null : bank.billsDue.get(Bank.str(b, "code") + "|" + Bank.str(ub, "ref"));
        return Req.obj("UBAID", ub.get("UBAID"), "1", b == null ? new JsonObject() : catalogueItem(b), "2", Bank.str(ub, "ref"),
                "3", Bank.str(ub, "name"), "4", Bank.str(ub, "type"), "5", due == null ? "0" : String.format("%.2f", due),
                "6", Bank.str(ub, "updated"));
    }

    static void addBill(Req r, Customer c, String biller, String ref, String name, String schedule) {
        for (JsonElement e : c.bills) {
            JsonObject o = e.getAsJsonObject();
            if (Bank.str(o, "biller").equals(biller) && Bank.str(o, "ref").equals(ref)) {
                if (!name.isEmpty()) o.addProperty("name", name);
                o.addProperty("schedule", schedule);
                o.addProperty("updated", Bank.date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
                return;
            }
        }
        c.bills.add(Req.obj("UBAID", ++r.bank.seq, "biller", biller, "ref", ref, "name", name.isEmpty() ? ref : name, "type", "1",
                "schedule", schedule, "updated", Bank.date(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")));
    }

    static JsonObject saveBill(Req r) {
        Customer c = r.session();
        String id = r.get("recipientAcc");
        for (JsonElement e : c.bills) {
            JsonObject o = e.getAsJsonObject();
            if (Bank.str(o, "UBAID").equals(id)) {
                o.addProperty("amount", r.get("extra"));
                o.addProperty("notify", r.get("extra2"));
                o.addProperty("schedule", r.get("billschedule"));
                return Req.ok("Bill account saved.");
            }
        }
        throw new Fail(2, "The bill account was not found.");
    }

    static JsonObject deleteBill(Req r) {
        Customer c = r.session();
        String id = r.get("recipientAcc");
        for (Iterator<JsonElement> it = c.bills.iterator(); it.hasNext(); ) {
            if (Bank.str(it.next().getAsJsonObject(), "UBAID").equals(id)) {
                it.remove();
                return Req.ok("Bill account deleted.");
            }
        }
        throw new Fail(2, "The bill account was not found.");
    }

    static JsonObject schools(Req r) {
        Customer c = r.session();
        int type = r.integer("reqtype", 1);
        JsonArray all = new JsonArray();
        for (JsonElement e : r.bank.arr("schools")) {
            JsonObject s = e.getAsJsonObject();
            all.add(Req.obj("id", s.get("id"), "name", Bank.str(s, "name"), "acc", Bank.str(s, "code"), "logo", Bank.str(s, "logo"),
                    "schacclabel", Bank.str(s, "schacclabel"), "msisdn", Bank.str(s, "msisdn")));
        }
        if (type == 2) {
            String q = r.get("search").toLowerCase();
            JsonArray hits = new JsonArray();
            for (JsonElement e : all) if (Bank.str(e.getAsJsonObject(), "name").toLowerCase().contains(q)) hits.add(e);
            return Req.ok(hits.toString());
        }
        if (type == 3) {
            String acc = r.get("recipientAcc");
            for (Iterator<JsonElement> it = c.schools.iterator(); it.hasNext(); ) {
                if (Bank.str(it.next().getAsJsonObject(), "acc").equals(acc)) {
                    it.remove();
                    return Req.ok("Student account removed.");
                }
            }
            throw new Fail(2, "The student account was not found.");
        }
        JsonObject out = Req.ok(c.schools.toString());
        out.addProperty("schools", all.toString());
        return out;
    }

    static JsonObject institutions(Req r) {
        r.session();
        JsonArray out = new JsonArray();
        for (JsonElement e : r.bank.arr("institutions")) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.remove("account");
            out.add(o);
        }
        JsonObject reply = Req.ok("Institutions");
        reply.add("inst", out);
        return reply;
    }
}
