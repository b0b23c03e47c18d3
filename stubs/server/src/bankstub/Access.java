// Stand-in for the bank's backend: keys, activation, PIN change, security questions and account
// opening (APPK, USK, CCPv2, INOPENACC, OPENACC, REGCUS, MKINREG, PES, MBACTPRE, MBACT, PCP, PFSQ,
// PFUSRSQ, PRUSPN, PSUSRSQA, MVISAOPTIN).
package bankstub;

import bankstub.Bank.Account;
import bankstub.Bank.Customer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.HashMap;
import java.util.Map;

final class Access {
    static final Map<String, String[]> CREDENTIALS = new HashMap<>();
    static final Map<String, Integer> ANSWER_TRIES = new HashMap<>();

    static void register() {
        Server.route(Access::appKeys, "APPK", "USK");
        Server.route(Access::ccp, "CCPv2");
        Server.route(Access::startOpening, "INOPENACC");
        Server.route(Access::openAccount, "OPENACC");
        Server.route(Access::registerCustomer, "REGCUS");
        Server.route(Access::walletRegistration, "MKINREG");
        Server.route(Access::profile, "PES");
        Server.route(Access::preActivate, "MBACTPRE");
        Server.route(Access::activate, "MBACT");
        Server.route(Access::changePin, "PCP");
        Server.route(Access::questionCatalogue, "PFSQ");
        Server.route(Access::userQuestion, "PFUSRSQ");
        Server.route(Access::answerQuestion, "PRUSPN");
        Server.route(Access::setQuestions, "PSUSRSQA");
        Server.route(Access::mvisaOptIn, "MVISAOPTIN");
    }

    /** appk = "appUserId*appPasscode" and userk = S("userId*passcode"), both under the private key; one pair per holder. */
    static void putKeys(Req r, JsonObject out, String holder) {
        String[] k = CREDENTIALS.computeIfAbsent(holder, h -> new String[] {
                "APP" + (++r.bank.seq), pass(r.bank), "USR" + (++r.bank.seq), pass(r.bank)});
        out.addProperty("appk", r.bank.crypto.sign(k[0] + "*" + k[1]));
        out.addProperty("userk", r.bank.crypto.s(r.bank.crypto.sign(k[2] + "*" + k[3])));
    }

    static String pass(Bank b) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 12; i++) s.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(b.random.nextInt(31)));
        return s.toString();
    }

    static JsonObject appKeys(Req r) {
        String id = r.get("msisdn");
        Customer c = r.svc.equals("USK") ? r.bank.customers.get(r.bank.devices.get(id)) : r.bank.byMsisdn(id);
        if (r.svc.equals("USK") && c == null) {
            throw new Fail(404, "This device is not activated. Please activate the app.");
        }
        r.customer = c;
        JsonObject out = Req.ok(c == null ? "Welcome." : "Welcome " + c.name + ".");
        putKeys(r, out, c == null ? "guest:" + id + ":" + r.get("phone_id") : c.msisdn);
        return out;
    }

    static String phone(Req r, String field) {
        String p = Bank.normalize(r.get(field), r.dialcode());
        if (!p.matches("\\d{11,15}")) throw new Fail(1002, "We were unable to verify your phone number.");
        return p;
    }

    static JsonObject ccp(Req r) {
        String p = phone(r, "msisdn");
        JsonObject out = Req.ok("Phone number verified.");
        putKeys(r, out, "applicant:" + p);
        return out;
    }

    static JsonObject startOpening(Req r) {
        String p = phone(r, "msisdn");
        r.bank.issueOtp(null, p, "INOPENACC", r.bank.data.getAsJsonObject("otpSms").get("INOPENACC").getAsString());
        return Req.ok("An authorization code has been sent to " + p + ".");
    }

    static JsonObject openAccount(Req r) {
        String p = phone(r, "msisdn");
        String code = r.get("doctype");
        Bank.Otp o = r.bank.pendingOtp(p, "INOPENACC", null);
        boolean coded = o != null;
        if (coded) {
            if (!o.code.equals(code)) throw new Fail(2, "Invalid authorization code.");
            r.bank.otps.remove(o.ref);
        }
        Customer c = r.bank.byMsisdn(p);
        if (c != null) {
            r.customer = c;
            JsonObject out = Req.reply(101, "PROCEED");
            out.add("cust_info", Req.obj("accNum", c.first("1") == null ? "" : c.first("1").num, "name", c.name));
            return out;
        }
        String name = r.get("cust_name"), id = r.get("docnum");
        if (name.trim().split("\\s+").length < 2) throw new Fail(2, "Please enter your full name.");
        if (!id.matches("[A-Za-z0-9]{5,12}")) throw new Fail(2, "Please enter a valid ID number.");
        for (Customer other : r.bank.customers.values()) {
            if (id.equals(other.idNumber)) throw new Fail(2, "An account is already held under ID number " + id + ".");
        }
        c = new Customer();
        c.msisdn = p;
        c.name = name.trim();
        c.idNumber = id;
        c.email = "";
        c.dialcode = r.dialcode();
        c.pin = String.format("%04d", r.bank.random.nextInt(10000));
        r.bank.customers.put(p, c);
        Account a = r.bank.newAccount(c, "", "1", r.bank.cfg("newAccountType"), "");
        r.customer = c;
        r.bank.sendSms(p, r.bank.cfg("welcomeSms").replace("%s", c.pin));
        JsonObject out = Req.ok("Dear " + c.name + ", your account " + a.num + " has been opened. Deposit funds to start transacting.");
        JsonObject info = Req.obj("accNum", a.num, "name", c.name);
        if (coded) out.add("cust_info", info);
        else out.addProperty("cust_info", r.bank.crypto.s(info.toString()));
        return out;
    }

    static JsonObject registerCustomer(Req r) {
        Customer c = r.bank.byMsisdn(r.get("msisdn"));
        if (c == null) throw new Fail(2, "No account is held under this phone number. Please open an account first.");
        r.customer = c;
        if (c.pin == null || c.pin.isEmpty()) c.pin = String.format("%04d", r.bank.random.nextInt(10000));
        r.bank.sendSms(c.msisdn, r.bank.cfg("welcomeSms").replace("%s", c.pin));
        return Req.ok("You are registered for mobile banking. Your PIN has been sent to you by SMS; use it to activate the app.");
    }

    static JsonObject walletRegistration(Req r) {
        Customer c = r.bank.byMsisdn(r.get("msisdn"));
        if (c == null) throw new Fail(601, "You are not registered. Please open an account first.");
        r.customer = c;
        if (c.first("3") != null) return Req.ok("You are already registered.");
        r.bank.newAccount(c, "", "3", "MOBILE WALLET ACCOUNT", "");
        c.mobiloan = true;
        return Req.ok("Registration successful.");
    }

    static JsonObject profile(Req r) {
        Customer c = r.auth();
        if (!r.get("act_code").isEmpty() && !r.get("act_code").equals(c.idNumber)) throw new Fail(2, "The ID number does not match our records.");
        return Req.ok(c.name + ": " + c.accounts.size() + " account(s)" + (c.mobiloan ? ", mobile loans" : "")
                + (c.loyalty ? ", loyalty" : "") + (c.mvisa ? ", QR payments" : "") + ".");
    }

    /** The customer is found by number, or, when the app sends none, by a SIM or device seen before. */
    static Customer applicant(Req r) {
        Customer c = r.bank.byMsisdn(r.get("msisdn"));
        if (c == null) c = r.who();
        if (c == null) throw new Fail(2, "We were unable to verify your phone number.");
        if (c.blocked) throw new Fail(1004, "CUSTOMER_BLOCKED").code(1004);
        return r.customer = c;
    }

    static JsonObject preActivate(Req r) {
        Customer c = applicant(r);
        r.checkPin(c, r.get("pin"));
        r.bank.issueOtp(c, c.msisdn, "MBACT", r.bank.cfg("activationSms"));
        return Req.ok("An activation code has been sent to " + c.msisdn + ".");
    }

    static JsonObject activate(Req r) {
        Customer c = applicant(r);
        String code = r.get("act_code").isEmpty() ? r.get("svc_auth_code") : r.get("act_code");
        Bank.Otp o = r.bank.pendingOtp(c.msisdn, "MBACT", null);
        if (o == null) throw new Fail(2, "The activation code has expired. Please request a new one.");
        if (!o.code.equals(code)) throw new Fail(2, "The activation code is not correct.");
        r.checkPin(c, r.get("pin"));
        setPin(c, r.get("newPin"));
        r.bank.otps.remove(o.ref);
        r.bank.devices.put(r.get("phone_id"), c.msisdn);
        return login(r, c, "Your app has been activated.");
    }

    static void setPin(Customer c, String pin) {
        if (pin.isEmpty() || pin.equals("0")) return;
        if (!pin.matches("\\d{4,6}")) throw new Fail(2, "Your PIN must have 4 to 6 digits.");
        c.pin = pin;
    }

    /** The login reply: accounts S-encrypted as {"0":{accName,accNum,type,accType},...}, top and cust_details. */
    static JsonObject login(Req r, Customer c, String message) {
        JsonObject accounts = new JsonObject();
        int i = 0;
        double total = 0;
        for (Account a : c.accounts) {
            if (!a.active || a.type.equals("4")) continue;
            accounts.add(String.valueOf(i++), Req.obj("accName", a.name, "accNum", a.num, "type", a.type, "accType", a.accType));
            if (a.type.equals("1")) total += r.bank.convert(a.balance, a.currency, r.bank.cfg("currency"));
        }
        JsonObject out = Req.ok(message);
        out.addProperty("statuscode", 0);
        out.addProperty("accounts", r.bank.crypto.s(accounts.toString()));
        out.addProperty("top", String.format("%.2f", total));
        out.addProperty("cust_details", c.name + "*" + c.idNumber + "*" + c.email + "*" + c.dialcode);
        return out;
    }

    static JsonObject changePin(Req r) {
        Customer c = r.auth();
        String pin = r.get("newPin");
        if (!pin.matches("\\d{4,6}")) throw new Fail(2, "Your PIN must have 4 to 6 digits.");
        if (pin.equals(c.pin)) throw new Fail(2, "The new PIN must differ from the current PIN.");
        try {
            r.otp(c, 0);
        } catch (Fail f) {
            if (f.reply.get("status").getAsInt() == 2 && f.getMessage().contains("expired")) {
                throw new Fail(503, "The request timed out. Please try again.");
            }
            throw f;
        }
        c.pin = pin;
        return login(r, c, "Your PIN has been changed.");
    }

    /** The question list as one RSA block under the private key (PKCS#1 leaves 245 bytes for a 2048-bit key). */
    static String signedQuestions(Bank b, JsonArray questions) {
        JsonArray fit = new JsonArray();
        for (JsonElement q : questions) {
            JsonObject o = q.getAsJsonObject();
            fit.add(Req.obj("1", Bank.str(o, "1"), "2", Bank.str(o, "2")));
            if (fit.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8).length > 245) {
                fit.remove(fit.size() - 1);
                break;
            }
        }
        return b.crypto.sign(fit.toString());
    }

    static JsonObject questionCatalogue(Req r) {
        Customer c = r.bank.byMsisdn(r.get("msisdn"));
        r.customer = c;
        JsonObject out = Req.ok("Security questions");
        out.addProperty("datarr", signedQuestions(r.bank, r.bank.arr("questions")));
        if (c != null) putKeys(r, out, c.msisdn);
        return out;
    }

    static JsonObject userQuestion(Req r) {
        Customer c = applicant(r);
        if (c.questions.size() == 0) throw new Fail(2, "You have not set security questions. Please contact customer care.");
        JsonArray pick = new JsonArray();
        JsonObject q = c.questions.get(r.bank.random.nextInt(c.questions.size())).getAsJsonObject();
        pick.add(Req.obj("1", Bank.str(q, "1"), "2", questionText(r.bank, q)));
        JsonObject out = Req.ok("Answer your security question.");
        out.addProperty("datarr", signedQuestions(r.bank, pick));
        return out;
    }

    static String questionText(Bank b, JsonObject q) {
        if (q.has("2")) return Bank.str(q, "2");
        for (JsonElement e : b.arr("questions")) {
            if (Bank.str(e.getAsJsonObject(), "1").equals(Bank.str(q, "1"))) return Bank.str(e.getAsJsonObject(), "2");
        }
        return "";
    }

    static JsonObject answerQuestion(Req r) {
        Customer c = applicant(r);
        JsonElement given = r.json("recipientAcc");
        boolean right = given.isJsonArray() && given.getAsJsonArray().size() > 0;
        if (right) {
            for (JsonElement e : given.getAsJsonArray()) {
                JsonObject a = e.getAsJsonObject();
                String expected = null;
                for (JsonElement q : c.questions) {
                    if (Bank.str(q.getAsJsonObject(), "1").equals(Bank.str(a, "1"))) expected = Bank.str(q.getAsJsonObject(), "3");
                }
                right &= expected != null && expected.trim().equalsIgnoreCase(Bank.str(a, "3").trim());
            }
        }
        if (!right) {
            int tries = ANSWER_TRIES.merge(c.msisdn, 1, Integer::sum);
            if (tries >= 2) {
                c.blocked = true;
                throw new Fail(2, "You have exceeded the number of attempts.").code(50010);
            }
            throw new Fail(2, "Wrong answer.").code(5009);
        }
        ANSWER_TRIES.remove(c.msisdn);
        c.blocked = false;
        c.pinTries = 0;
        c.pin = String.format("%04d", r.bank.random.nextInt(10000));
        r.bank.sendSms(c.msisdn, r.bank.cfg("welcomeSms").replace("%s", c.pin));
        return login(r, c, "Answer verified. A one-time PIN has been sent to you by SMS; use it to activate the app.");
    }

    static JsonObject setQuestions(Req r) {
        Customer c = r.auth();
        JsonElement given = r.json("recipientAcc");
        if (!given.isJsonArray() || given.getAsJsonArray().size() < (int) r.bank.cfgNum("minQuestions")) {
            throw new Fail(2, "Please answer at least " + (int) r.bank.cfgNum("minQuestions") + " questions.");
        }
        JsonArray set = new JsonArray();
        for (JsonElement e : given.getAsJsonArray()) {
            JsonObject a = e.getAsJsonObject();
            if (Bank.str(a, "3").trim().isEmpty()) throw new Fail(2, "Please answer every question you pick.");
            set.add(Req.obj("1", Bank.str(a, "1"), "2", Bank.str(a, "2"), "3", Bank.str(a, "3").trim()));
        }
        r.otp(c, 0);
        c.questions = set;
        return r.receipt(r.bank.nextRef(), "Your security questions have been saved.");
    }

    static JsonObject mvisaOptIn(Req r) {
        Customer c = r.auth();
        Account primary = c.first("1");
        if (primary == null) throw new Fail(2, "You need a bank account to use QR payments.");
        if (!c.mvisa) {
            c.mvisa = true;
            c.mvisaNumber = "4" + String.format("%015d", Math.abs(Long.parseLong(c.msisdn)) % 1000000000000000L);
            c.mvisaPrimary = primary.num;
        }
        return Req.ok("You are now registered for QR payments. Your QR number is " + c.mvisaNumber + ".");
    }
}
