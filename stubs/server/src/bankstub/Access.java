// Stand-in for the bank's backend: keys, activation, PIN change, security questions and account
// opening (APPK, USK, CCPv2, INOPENACC, OPENACC, REGCUS, PES, MBACTPRE, MBACT, PCP, PFSQ, PFUSRSQ,
// PRUSPN, PSUSRSQA, MVISAOPTIN).
package bankstub;

import static bankstub.Bank.str;

import bankstub.Bank.Account;
import bankstub.Bank.Customer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Access {
  static final Map<String, String[]> CREDENTIALS = new HashMap<>();
  static final Map<String, Integer> ANSWER_TRIES = new HashMap<>();

  static void register() {
    Server.route(Access::keys, "APPK", "USK", "CCPv2");
    Server.route(Access::opening, "INOPENACC", "OPENACC");
    Server.route(Access::registerCustomer, "REGCUS");
    Server.route(Access::profile, "PES", "MVISAOPTIN");
    Server.route(Access::activation, "MBACTPRE", "MBACT");
    Server.route(Access::changePin, "PCP");
    Server.route(Access::questions, "PFSQ", "PFUSRSQ", "PRUSPN", "PSUSRSQA");
  }

  /** appk = "appUserId*appPasscode" and userk = S("userId*passcode"), both under the private key; one pair per holder. */
  static void putKeys(Req r, JsonObject out, String holder) {
    String[] k = CREDENTIALS.computeIfAbsent(holder, h -> new String[] {"APP" + (++r.bank.seq), pass(r.bank), "USR" + (++r.bank.seq), pass(r.bank)});
    out.addProperty("appk", r.bank.crypto.sign(k[0] + "*" + k[1]));
    out.addProperty("userk", r.bank.crypto.s(r.bank.crypto.sign(k[2] + "*" + k[3])));
  }

  static String pass(Bank b) {
    StringBuilder s = new StringBuilder();
    for (int i = 0; i < 12; i++) s.append("abcdefghjkmnpqrstuvwxyz23456789".charAt(b.random.nextInt(31)));
    return s.toString();
  }

  static String pin(Bank b) {
    return String.format("%04d", b.random.nextInt(10000));
  }

  static String phone(Req r) {
    String p = Bank.normalize(r.get("msisdn"), r.dialcode());
    if (!p.matches("\\d{11,15}")) throw new Fail(1002, "We were unable to verify your phone number.");
    return p;
  }

  /** Keys for a phone (APPK), for an activated device (USK), for an applicant (CCPv2). */
  static JsonObject keys(Req r) {
    String id = r.get("msisdn");
    Customer c = r.svc.equals("USK") ? r.bank.customers.get(r.bank.devices.get(id)) : r.bank.byMsisdn(id);
    if (r.svc.equals("USK") && c == null) throw new Fail(404, "This device is not activated. Please activate the app.");
    r.customer = c;
    JsonObject out = Req.ok(c == null ? "Welcome." : "Welcome " + c.name + ".");
    putKeys(r, out, c != null ? c.msisdn : r.svc.equals("CCPv2") ? "applicant:" + phone(r) : "guest:" + id + ":" + r.get("phone_id"));
    return out;
  }

  /** INOPENACC sends the code by SMS; OPENACC opens the account (with that code in doctype, or from the other screen without one). */
  static JsonObject opening(Req r) {
    String p = phone(r);
    if (r.svc.equals("INOPENACC")) {
      r.bank.issueOtp(null, p, "INOPENACC", r.bank.otpText("INOPENACC"));
      return Req.ok("An authorization code has been sent to " + p + ".");
    }
    Bank.Otp o = r.bank.pendingOtp(p, "INOPENACC", null);
    if (o != null && !o.code.equals(r.get("doctype"))) throw new Fail(2, "Invalid authorization code.");
    if (o != null) r.bank.otps.remove(o.ref);
    Customer c = r.bank.byMsisdn(p);
    if (c != null) {
      JsonObject out = Req.reply(101, "Dear " + c.name + ", you already hold an account with us. Proceed to activate the app for " + p + ".");
      out.add("cust_info", Req.obj("accNum", c.first("1") == null ? "" : c.first("1").num, "name", c.name));
      r.customer = c;
      return out;
    }
    String name = r.get("cust_name").trim(), id = r.get("docnum");
    if (name.split("\\s+").length < 2) throw new Fail(2, "Please enter your full name.");
    if (!id.matches("[A-Za-z0-9]{5,12}")) throw new Fail(2, "Please enter a valid ID number.");
    for (Customer other : r.bank.customers.values()) if (id.equals(other.idNumber)) throw new Fail(2, "An account is already held under ID number " + id + ".");
    c = r.customer = new Customer();
    c.msisdn = p;
    c.name = name;
    c.idNumber = id;
    c.dialcode = r.dialcode();
    c.pin = pin(r.bank);
    r.bank.customers.put(p, c);
    Account a = r.bank.newAccount(c, "", "1", r.bank.cfg("newAccountType"), "");
    r.bank.sendSms(p, r.bank.cfg("welcomeSms").replace("%s", c.pin));
    JsonObject out = Req.ok("Dear " + name + ", your account " + a.num + " has been opened. Deposit funds to start transacting."), info = Req.obj("accNum", a.num, "name", name);
    if (o != null) out.add("cust_info", info);
    else out.addProperty("cust_info", r.bank.crypto.s(info.toString()));
    return out;
  }

  static JsonObject registerCustomer(Req r) {
    Customer c = r.customer = r.bank.byMsisdn(r.get("msisdn"));
    if (c == null) throw new Fail(2, "No account is held under this phone number. Please open an account first.");
    r.bank.sendSms(c.msisdn, r.bank.cfg("welcomeSms").replace("%s", c.pin));
    return Req.ok("You are registered for mobile banking. Your PIN has been sent to you by SMS; use it to activate the app.");
  }

  /** PES: the customer's profile (act_code, when given, must be the ID number); without a PIN (the activation screen) it answers a
   * customer outside the bank's dialing code with the activation reference, else, as from an unbound device, 801, activate with
   * the PIN, and for a number it does not know 1002; MVISAOPTIN: registration for QR payments. */
  static JsonObject profile(Req r) {
    Customer known = r.bank.byMsisdn(r.get("msisdn"));
    if (r.svc.equals("PES") && known == null) throw new Fail(1002, "We were unable to verify your phone number.");
    if (r.svc.equals("PES") && r.get("pin").matches("0?") && !known.dialcode.equals(r.bank.cfg("dialcode"))) return reference(r, applicant(r));
    if (r.svc.equals("PES") && known != null && (r.get("pin").matches("0?") || !known.msisdn.equals(r.bank.devices.get(r.get("phone_id"))))) {
      throw new Fail(801, "Please activate the app for " + known.msisdn + " with your PIN.");
    }
    Customer c = r.auth();
    if (r.svc.equals("PES")) {
      if (!r.get("act_code").matches("0?") && !r.get("act_code").equals(c.idNumber)) throw new Fail(2, "The ID number does not match our records.");
      return Req.ok(c.name + ": " + c.accounts.size() + " account(s)" + (c.mobiloan ? ", mobile loans" : "") + (c.loyalty ? ", loyalty" : "")
          + (c.mvisa ? ", QR payments" : "") + ".");
    }
    if (c.first("1") == null) throw new Fail(2, "You need a bank account to use QR payments.");
    if (!c.mvisa) {
      c.mvisa = true;
      c.mvisaNumber = "4000" + c.msisdn.substring(Math.max(0, c.msisdn.length() - 12));
      c.mvisaPrimary = c.first("1").num;
    }
    return Req.ok("You are now registered for QR payments. Your QR number is " + c.mvisaNumber + ".");
  }

  /** The activation screen's PES: without act_code the activation reference goes out by SMS; with it the device is bound and the app logs in. */
  static JsonObject reference(Req r, Customer c) {
    if (r.get("act_code").matches("0?")) {
      r.bank.issueOtp(c, c.msisdn, "PES", r.bank.cfg("referenceSms"));
      return Req.ok("An activation reference has been sent to " + c.msisdn + ".");
    }
    Bank.Otp o = r.bank.pendingOtp(c.msisdn, "PES", null);
    if (o == null || !o.code.equals(r.get("act_code"))) throw new Fail(2, "The activation reference is not correct or has expired.");
    r.bank.otps.remove(o.ref);
    r.bank.devices.values().removeIf(c.msisdn::equals);
    r.bank.devices.put(r.get("phone_id"), c.msisdn);
    return login(r, c, "Your app has been activated.");
  }

  /** The customer by number, or, when the app sends none, by a SIM or device seen before. */
  static Customer applicant(Req r) {
    Customer c = r.bank.byMsisdn(r.get("msisdn"));
    if (c == null && r.get("msisdn").isEmpty()) c = r.who();
    if (c == null) throw new Fail(1002, "We were unable to verify your phone number.");
    if (c.blocked) throw new Fail(1004, "CUSTOMER_BLOCKED").code(1004);
    return r.customer = c;
  }

  /** MBACTPRE checks the PIN and sends the activation code; MBACT checks code and PIN, sets the new PIN and binds the device. */
  static JsonObject activation(Req r) {
    Customer c = applicant(r);
    if (r.svc.equals("MBACTPRE")) {
      r.checkPin(c, r.get("pin"));
      r.bank.issueOtp(c, c.msisdn, "MBACT", r.bank.cfg("activationSms"));
      return Req.ok("An activation code has been sent to " + c.msisdn + ".");
    }
    String code = r.get("act_code").isEmpty() ? r.get("svc_auth_code") : r.get("act_code");
    Bank.Otp o = r.bank.pendingOtp(c.msisdn, "MBACT", null);
    if (o == null) throw new Fail(2, "The activation code has expired. Please request a new one.");
    if (!o.code.equals(code)) throw new Fail(2, "The activation code is not correct.");
    r.checkPin(c, r.get("pin"));
    String pin = r.get("newPin");
    if (!pin.isEmpty() && !pin.equals("0") && !pin.matches("\\d{4,6}")) throw new Fail(2, "Your PIN must have 4 to 6 digits.");
    if (!pin.isEmpty() && !pin.equals("0")) c.pin = pin;
    r.bank.otps.remove(o.ref);
    r.bank.devices.values().removeIf(c.msisdn::equals);
    r.bank.devices.put(r.get("phone_id"), c.msisdn);
    return login(r, c, "Your app has been activated.");
  }

  /** The login reply: accounts S-encrypted as {"0":{accName,accNum,type,accType},...}, top (total balance) and cust_details. */
  static JsonObject login(Req r, Customer c, String message) {
    JsonObject accounts = new JsonObject(), out = Req.ok(message);
    double total = 0;
    for (Account a : c.accounts) {
      if (!a.active || a.type.equals("4")) continue;
      accounts.add(String.valueOf(accounts.size()), Req.obj("accName", a.name, "accNum", a.num, "type", a.type, "accType", a.accType));
      if (a.type.equals("1")) total += r.bank.convert(a.balance, a.currency, r.bank.cur());
    }
    out.addProperty("statuscode", 0);
    out.addProperty("accounts", r.bank.crypto.s(accounts.toString()));
    out.addProperty("top", Bank.amt(total));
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
      if (f.getMessage().contains("expired")) throw new Fail(503, "The request timed out. Please try again.");
      throw f;
    }
    c.pin = pin;
    return login(r, c, "Your PIN has been changed.");
  }

  /** A question list as one RSA block under the private key (PKCS#1 leaves 245 bytes for a 2048-bit key). */
  static String signed(Bank b, Iterable<JsonElement> questions) {
    JsonArray fit = new JsonArray();
    for (JsonElement q : questions) {
      JsonObject o = q.getAsJsonObject(), known = b.find("questions", str(o, "1"), "1");
      fit.add(Req.obj("1", str(o, "1"), "2", o.has("2") || known == null ? str(o, "2") : str(known, "2")));
      if (fit.toString().getBytes(StandardCharsets.UTF_8).length > 245) {
        fit.remove(fit.size() - 1);
        break;
      }
    }
    return b.crypto.sign(fit.toString());
  }

  /** PFSQ the catalogue; PFUSRSQ the customer's questions; PRUSPN checks the answer (two tries); PSUSRSQA sets the answers. */
  static JsonObject questions(Req r) {
    JsonObject out = Req.ok("Security questions");
    if (r.svc.equals("PFSQ")) {
      Customer c = r.customer = r.bank.byMsisdn(r.get("msisdn"));
      out.addProperty("datarr", signed(r.bank, r.bank.arr("questions")));
      if (c != null) putKeys(r, out, c.msisdn);
      return out;
    }
    Customer c = r.svc.equals("PSUSRSQA") ? r.auth() : applicant(r);
    JsonElement given = r.svc.equals("PFUSRSQ") ? null : r.json("recipientAcc");
    if (r.svc.equals("PSUSRSQA")) {
      int min = (int) r.bank.cfgNum("minQuestions");
      if (!given.isJsonArray() || given.getAsJsonArray().size() < min) throw new Fail(2, "Please answer at least " + min + " questions.");
      JsonArray set = new JsonArray();
      for (JsonElement e : given.getAsJsonArray()) {
        JsonObject a = e.getAsJsonObject();
        if (str(a, "3").trim().isEmpty()) throw new Fail(2, "Please answer every question you pick.");
        set.add(Req.obj("1", str(a, "1"), "2", str(a, "2"), "3", str(a, "3").trim()));
      }
      r.otp(c, 0);
      c.questions = set;
      return r.receipt(r.bank.nextRef(), "Your security questions have been saved.");
    }
    if (c.questions.size() == 0) throw new Fail(2, "You have not set security questions. Please contact customer care.");
    if (given == null) {
      out.addProperty("datarr", signed(r.bank, c.questions));
      return out;
    }
    boolean right = given.isJsonArray() && given.getAsJsonArray().size() > 0;
    for (JsonElement e : right ? given.getAsJsonArray() : new JsonArray()) {
      JsonObject a = e.getAsJsonObject();
      JsonObject q = null;
      for (JsonElement x : c.questions) if (str(x.getAsJsonObject(), "1").equals(str(a, "1"))) q = x.getAsJsonObject();
      right &= q != null && str(q, "3").trim().equalsIgnoreCase(str(a, "3").trim());
    }
    if (!right) {
      if (ANSWER_TRIES.merge(c.msisdn, 1, Integer::sum) < 2) throw new Fail(2, "Wrong answer.").code(5009);
      c.blocked = true;
      throw new Fail(2, "You have exceeded the number of attempts.").code(50010);
    }
    ANSWER_TRIES.remove(c.msisdn);
    c.blocked = false;
    c.pinTries = 0;
    c.pin = pin(r.bank);
    r.bank.sendSms(c.msisdn, r.bank.cfg("welcomeSms").replace("%s", c.pin));
    return login(r, c, "Answer verified. A one-time PIN has been sent to you by SMS; use it to activate the app.");
  }
}
