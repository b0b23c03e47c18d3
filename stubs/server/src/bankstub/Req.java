// Stand-in for the bank's backend: one request from the app, its fields opened with the project's
// keys, the customer it speaks for, and the PIN, device and one-time-code checks the backend makes.
package bankstub;

import bankstub.Bank.Customer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashMap;
import java.util.Map;

final class Req {
  final Map<String, String> fields;
  final Bank bank;
  final String svc;
  private final Map<String, String> opened = new HashMap<>();
  Customer customer;
  /** The address the request came to ("http://host:port/"), for links to this server. */
  String base = "";

  Req(Map<String, String> fields, Bank bank) {
    this.fields = fields;
    this.bank = bank;
    this.svc = raw("svc_code");
  }

  String raw(String k) {
    String v = fields.get(k);
    return v == null ? "" : v;
  }

  boolean has(String k) {
    return fields.containsKey(k) && !raw(k).isEmpty();
  }

  String get(String k) {
    return opened.computeIfAbsent(k, x -> bank.crypto.open(raw(x)));
  }

  double amount() {
    return num("amount");
  }

  double num(String k) {
    String v = get(k).replace(",", "");
    if (v.isEmpty()) return 0;
    try {
      return Double.parseDouble(v);
    } catch (NumberFormatException e) {
      throw new Fail(2, "Invalid " + k + ".");
    }
  }

  int integer(String k, int def) {
    try {
      return (int) Double.parseDouble(get(k));
    } catch (NumberFormatException e) {
      return def;
    }
  }

  JsonElement json(String k) {
    try {
      return JsonParser.parseString(get(k));
    } catch (RuntimeException e) {
      throw new Fail(2, "Invalid " + k + ".");
    }
  }

  String dialcode() {
    return has("dialcode") ? raw("dialcode") : bank.cfg("dialcode");
  }

  /** The customer this request speaks for: by phone number, else by the account it names, else by the device. */
  Customer who() {
    if (customer != null) return customer;
    String m = get("msisdn");
    if (m.matches("\\+?\\d{9,15}") && bank.byMsisdn(m) != null) return customer = bank.byMsisdn(m);
    Bank.Account a = bank.accounts.get(get("userAcc"));
    if (a != null && bank.owner(a) != null) return customer = bank.owner(a);
    String device = bank.devices.get(get("phone_id"));
    if (device != null) return customer = bank.customers.get(device);
    return null;
  }

  Customer session() {
    Customer c = who();
    if (c == null) throw new Fail(404, "Your session has expired. Please login again.");
    String pid = get("phone_id");
    if (!pid.isEmpty() && !pid.equals("0") && !c.msisdn.equals(bank.devices.get(pid))) {
      throw new Fail(404, "Your session has expired. Please login again.");
    }
    if (c.blocked) throw new Fail(1004, "CUSTOMER_BLOCKED").code(1004);
    return c;
  }

  Customer auth() {
    Customer c = session();
    checkPin(c, get("pin"));
    return c;
  }

  void checkPin(Customer c, String pin) {
    if (pin.equals(c.pin)) {
      c.pinTries = 0;
      return;
    }
    c.pinTries++;
    int left = (int) bank.cfgNum("pinTries") - c.pinTries;
    if (left <= 0) {
      c.blocked = true;
      throw new Fail(1004, "CUSTOMER_BLOCKED").code(1004);
    }
    throw new Fail(2, "Incorrect PIN. You have " + left + " attempt" + (left == 1 ? "" : "s") + " left.").code(122);
  }

  /** Asks for a one-time code by SMS when the service and amount call for one, and checks the code sent back. */
  void otp(Customer c, double amount) {
    String text = bank.otpText(svc);
    if (text == null) return;
    boolean always = false;
    for (JsonElement e : bank.arr("otpAlways")) always |= e.getAsString().equals(svc);
    if (!always && amount < bank.cfgNum("otpAbove")) return;
    String code = get("svc_auth_code");
    if (code.isEmpty()) {
      Bank.Otp o = bank.issueOtp(c, c.msisdn, svc, text);
      JsonObject r = reply(301, "An authorization code has been sent to you by SMS.");
      r.addProperty("svc_auth_ref", o.ref);
      r.addProperty("authID", o.ref);
      throw new Fail(r);
    }
    Bank.Otp o = bank.pendingOtp(c.msisdn, svc, raw("svc_auth_ref"));
    if (o == null) throw new Fail(2, "The authorization code has expired. Please try again.");
    if (!o.code.equals(code)) throw new Fail(2, "Invalid authorization code.");
    bank.otps.remove(o.ref);
  }

  Bank.Account own(Customer c, String num) {
    Bank.Account a = bank.accounts.get(num);
    if (a == null || !c.msisdn.equals(a.owner) || !a.active) throw new Fail(2, "Invalid account " + Req.mask(num) + ".");
    return a;
  }

  /** The customer's account named in userAcc, or the first bank account when userAcc is empty or a phone number. */
  Bank.Account source(Customer c) {
    String n = get("userAcc");
    Bank.Account a = bank.accounts.get(n);
    if (a == null && (n.isEmpty() || n.equals("0") || bank.byMsisdn(n) == c)) a = c.first("1");
    if (a == null) throw new Fail(2, "Invalid account " + mask(n) + ".");
    return own(c, a.num);
  }

  /** Checks the amount against the limit and the balance with the service's charge; returns the charge. */
  double afford(Bank.Account src, double amount) {
    if (amount <= 0) throw new Fail(2, "Please enter a valid amount.");
    double max = bank.cfgNum("maxTransaction"), base = bank.convert(amount, src.currency, bank.cur());
    if (max > 0 && base > max) throw new Fail(2, "The amount is above the limit of " + bank.cur() + " " + Bank.money(max) + " per transaction.");
    double fee = bank.convert(bank.fee(svc, base), bank.cur(), src.currency);
    if (src.balance < amount + fee) throw new Fail(2, "Insufficient funds in account " + mask(src.num) + ".").code(51);
    return fee;
  }

  /** Debits the amount and its charge; the owner earns loyalty points on it. */
  Bank.Txn debit(Bank.Account src, double amount, String narration, String counter, int category, String ref) {
    double fee = afford(src, amount);
    Bank.Txn t = bank.post(src, -amount, narration, svc, ref, counter, category);
    if (fee > 0) bank.post(src, -fee, "Charge: " + narration, svc, ref, "", Payments.FEES);
    Customer owner = bank.owner(src);
    if (owner != null && owner.loyalty) owner.points += (int) (bank.convert(amount, src.currency, bank.cur()) / 100 * bank.cfgNum("pointsPer100"));
    return t;
  }

  /** afford, one-time code when due, debit: the usual path of money going out. Returns the reference. */
  String pay(Customer c, Bank.Account src, double amount, String narration, String counter, int category) {
    afford(src, amount);
    otp(c, bank.convert(amount, src.currency, bank.cur()));
    String ref = bank.nextRef();
    debit(src, amount, narration, counter, category, ref);
    return ref;
  }

  JsonObject done(Customer c, Bank.Account src, double amount, String what, String ref) {
    return receipt(ref, "Dear " + c.name.split(" ")[0] + ", " + what + " of " + src.currency + " " + Bank.money(amount) + " was successful. Ref "
        + ref + ". New balance " + src.currency + " " + Bank.money(src.balance) + ".");
  }

  JsonObject receipt(String ref, String message) {
    JsonObject r = ok(message);
    r.addProperty("trxid", ref);
    r.addProperty("ref", bank.crypto.s(ref));
    return r;
  }

  static String mask(String n) {
    return n.length() <= 4 ? n : "*".repeat(Math.min(6, n.length() - 4)) + n.substring(n.length() - 4);
  }

  static JsonObject reply(int status, String message) {
    JsonObject r = new JsonObject();
    r.addProperty("status", status);
    r.addProperty("STATUS", status);
    r.addProperty("message", message);
    r.addProperty("status_desc", message);
    r.addProperty("STATUS_MESSAGE", message);
    return r;
  }

  static JsonObject ok(String message) {
    return reply(1, message);
  }

  static JsonObject obj(Object... kv) {
    JsonObject o = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
    return o;
  }

  static JsonObject put(JsonObject o, String k, Object v) {
    if (v instanceof JsonElement) o.add(k, (JsonElement) v);
    else if (v instanceof Number) o.addProperty(k, (Number) v);
    else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
    else o.addProperty(k, v == null ? "" : v.toString());
    return o;
  }
}
