// Stand-in for the bank's backend: its state (customers, devices, accounts, ledger, one-time codes),
// loaded from stubs/server/data.json and changed only by the requests the app sends.
package bankstub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Bank {
  static final class Customer {
    String msisdn, name, pin, idNumber, email = "", dialcode, mvisaNumber = "", mvisaPrimary = "";
    int pinTries, points, redeemed;
    boolean blocked, loyalty, mvisa, plnk, mobiloan;
    JsonArray questions = new JsonArray(), recipients = new JsonArray(), bills = new JsonArray(), schools = new JsonArray(),
        portfolio = new JsonArray(), budgets = new JsonArray(), orders = new JsonArray(), requests = new JsonArray();
    JsonObject limits = new JsonObject();
    final transient List<Account> accounts = new ArrayList<>();
    final transient List<Loan> loans = new ArrayList<>();

    Account first(String type) {
      for (Account a : accounts) if (a.active && a.type.equals(type)) return a;
      return null;
    }
  }

  static final class Account {
    String num, name, type = "1", accType, currency, owner, title = "", expiry = "", dob = "";
    double balance, target;
    long opened = System.currentTimeMillis(), maturity;
    int months;
    boolean active = true, mk;
  }

  static final class Loan {
    Account account;
    String product, status = "1";
    double principal, repaid, instalment;
    long opened, maturity;
    int months;

    double owed() {
      return -account.balance;
    }
  }

  static final class Txn {
    long id, time;
    String acc, currency, narration, ref, svc, counter, tag = "";
    double amount, before, after;
    int category;
  }

  static final class Otp {
    String ref, code, msisdn, svc, sms;
    long expires;
  }

  static final Gson GSON = new Gson();
  final JsonObject data;
  final Crypto crypto;
  final Map<String, Customer> customers = new LinkedHashMap<>();
  final Map<String, Account> accounts = new HashMap<>();
  final Map<String, String> devices = new HashMap<>();
  final List<Txn> ledger = new ArrayList<>();
  final Map<String, Otp> otps = new HashMap<>();
  final Map<String, List<String>> sms = new HashMap<>();
  final Map<String, JsonObject> done = new HashMap<>();
  final Map<String, Double> billsDue = new HashMap<>();
  final Random random = new Random();
  long seq = 1000;

  Bank(Path file, Crypto crypto) throws Exception {
    this.crypto = crypto;
    data = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
    for (JsonElement e : arr("customers")) {
      Customer c = GSON.fromJson(e, Customer.class);
      if (c.dialcode == null) c.dialcode = cfg("dialcode");
      customers.put(c.msisdn, c);
      for (JsonElement ae : e.getAsJsonObject().getAsJsonArray("accounts")) {
        Account a = add(ae);
        a.owner = c.msisdn;
        if (a.name == null) a.name = c.name;
        c.accounts.add(a);
        if (a.months > 0) setTerm(a, a.months);
        if (ae.getAsJsonObject().has("history")) replay(a, ae.getAsJsonObject().getAsJsonArray("history"));
      }
      for (JsonElement le : e.getAsJsonObject().has("loans") ? e.getAsJsonObject().getAsJsonArray("loans") : new JsonArray()) {
        JsonObject lo = le.getAsJsonObject();
        Loan l = newLoan(c, str(lo, "product"), lo.get("principal").getAsDouble(), lo.get("months").getAsInt());
        l.account.balance = -lo.get("balance").getAsDouble();
        l.repaid = Math.max(0, l.principal - l.owed());
      }
    }
    for (JsonElement e : arr("otherAccounts")) add(e);
    for (JsonElement e : arr("billers")) {
      JsonObject b = e.getAsJsonObject();
      if (b.has("due")) b.getAsJsonObject("due").entrySet().forEach(d -> billsDue.put(str(b, "code") + "|" + d.getKey(), d.getValue().getAsDouble()));
    }
  }

  Account add(JsonElement e) {
    Account a = GSON.fromJson(e, Account.class);
    if (a.currency == null) a.currency = cur();
    if (a.name == null && a.owner == null && !a.type.equals("1")) a.name = a.accType;
    accounts.put(a.num, a);
    return a;
  }

  /** Books the account's past entries ([daysAgo, amount, narration, category]) so that they end at its stated balance. */
  void replay(Account a, JsonArray history) {
    double end = a.balance, sum = 0;
    for (JsonElement e : history) sum += e.getAsJsonArray().get(1).getAsDouble();
    a.balance = end - sum;
    for (JsonElement e : history) {
      JsonArray h = e.getAsJsonArray();
      Txn t = post(a, h.get(1).getAsDouble(), h.get(2).getAsString(), "HIST", nextRef(), "", h.size() > 3 ? h.get(3).getAsInt() : 1);
      t.time = System.currentTimeMillis() - (long) (h.get(0).getAsDouble() * 86400000L);
    }
    ledger.sort((x, y) -> Long.compare(x.time, y.time));
  }

  String cfg(String key) {
    return str(data.getAsJsonObject("bank"), key);
  }

  double cfgNum(String key) {
    JsonObject b = data.getAsJsonObject("bank");
    return b.has(key) ? b.get(key).getAsDouble() : 0;
  }

  JsonArray arr(String key) {
    return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
  }

  /** The first item of a data list whose value under one of the keys equals the value (case ignored). */
  JsonObject find(String list, String value, String... keys) {
    for (JsonElement e : arr(list)) {
      for (String k : keys) if (str(e.getAsJsonObject(), k).equalsIgnoreCase(value)) return e.getAsJsonObject();
    }
    return null;
  }

  static boolean remove(JsonArray list, String value, String... keys) {
    for (java.util.Iterator<JsonElement> it = list.iterator(); it.hasNext(); ) {
      JsonObject o = it.next().getAsJsonObject();
      for (String k : keys) {
        if (str(o, k).equals(value)) {
          it.remove();
          return true;
        }
      }
    }
    return false;
  }

  static String amt(double v) {
    return String.format("%.2f", v);
  }

  String cur() {
    return cfg("currency");
  }

  static String str(JsonObject o, String k) {
    return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
  }

  Account newAccount(Customer c, String num, String type, String accType, String currency) {
    Account a = new Account();
    a.num = num == null || num.isEmpty() ? nextAccountNumber() : num;
    a.name = c.name;
    a.type = type;
    a.accType = accType;
    a.currency = currency.isEmpty() ? cfg("currency") : currency;
    a.owner = c.msisdn;
    c.accounts.add(a);
    accounts.put(a.num, a);
    return a;
  }

  void setTerm(Account a, int months) {
    a.months = months;
    a.maturity = a.opened + months * 30L * 86400000L;
  }

  Loan newLoan(Customer c, String product, double principal, int months) {
    Loan l = new Loan();
    l.account = newAccount(c, "LN" + (++seq) + c.msisdn.substring(Math.max(0, c.msisdn.length() - 4)), "4", "LOAN", "");
    l.account.name = product + " loan";
    l.product = product;
    l.principal = principal;
    l.months = months;
    l.opened = System.currentTimeMillis();
    l.maturity = l.opened + Math.max(1, months) * 30L * 86400000L;
    l.instalment = principal / Math.max(1, months);
    c.loans.add(l);
    return l;
  }

  String nextAccountNumber() {
    String n;
    do {
      n = cfg("accountPrefix") + String.format("%08d", random.nextInt(100000000));
    } while (accounts.containsKey(n));
    return n;
  }

  String nextRef() {
    return cfg("refPrefix") + new SimpleDateFormat("yyMMdd").format(new Date()) + (++seq);
  }

  Customer byMsisdn(String msisdn) {
    return msisdn == null ? null : customers.get(normalize(msisdn, cfg("dialcode")));
  }

  Customer owner(Account a) {
    return a == null || a.owner == null ? null : customers.get(a.owner);
  }

  static String normalize(String phone, String dialcode) {
    String p = phone.trim().replaceAll("[\\s-]", "");
    if (p.startsWith("+")) p = p.substring(1);
    else if (p.startsWith("0")) p = dialcode + p.substring(1);
    else if (p.length() == 9 && !p.startsWith(dialcode)) p = dialcode + p;
    return p;
  }

  Txn post(Account a, double amount, String narration, String svc, String ref, String counter, int category) {
    Txn t = new Txn();
    t.id = ++seq;
    t.time = System.currentTimeMillis();
    t.acc = a.num;
    t.currency = a.currency;
    t.before = a.balance;
    t.after = a.balance = Math.round((a.balance + amount) * 100) / 100.0;
    t.amount = amount;
    t.narration = narration;
    t.svc = svc;
    t.ref = ref;
    t.counter = counter;
    t.category = category;
    ledger.add(t);
    return t;
  }

  List<Txn> history(String acc) {
    List<Txn> out = new ArrayList<>();
    for (Txn t : ledger) if (t.acc.equals(acc)) out.add(t);
    return out;
  }

  /**
   * The charge as the app itself works it out from the same tariff: 1 flat, 2 rate x amount, 3 flat by band, 4 band rate x amount,
   * 6 rate % of the amount, or with bands (low-high:0:telco:fee) the telco charge and fee its band shows.
   */
  double fee(String svc, double amount) {
    JsonObject t = find("tariffs", svc, "svc");
    if (t == null) return 0;
    double rate = t.get("rate").getAsDouble(), f = rate;
    int type = t.get("type").getAsInt();
    if (rate == 0) return 0;
    if (type == 6 && !t.has("bands")) return Math.round(rate * amount) / 100.0;
    if (type == 2) f = rate * amount;
    if (type >= 3) {
      if (type == 4) f = rate * amount;
      if (type == 6) f = 0;
      for (String band : str(t, "bands").split("\\^")) {
        String[] b = band.split("[-:]");
        if (b.length > 2 && amount >= Double.parseDouble(b[0]) && amount <= Double.parseDouble(b[1])) {
          f = type == 3 ? Double.parseDouble(b[2]) : type == 6 ? Double.parseDouble(b[3]) + Double.parseDouble(b[4]) : Double.parseDouble(b[2]) * amount;
          break;
        }
      }
    }
    return Math.round(f * 100) / 100.0;
  }

  JsonObject rate(String currency) {
    return find("forex", currency, "2");
  }

  /** Converts with the board's mid rate; both currencies must be on the board or be the base currency. */
  double convert(double amount, String from, String to) {
    if (from.equals(to)) return amount;
    double inBase = from.equals(cfg("currency")) ? amount : amount * mid(from);
    double out = to.equals(cfg("currency")) ? inBase : inBase / mid(to);
    return Math.round(out * 100) / 100.0;
  }

  private double mid(String currency) {
    JsonObject r = rate(currency);
    if (r == null) throw new Fail(2, "Currency " + currency + " is not traded.");
    return (r.get("4").getAsDouble() + r.get("5").getAsDouble()) / 2;
  }

  /** The SMS text for a service's one-time code, worded so that the app's receiver routes it; null when the service takes none. */
  String otpText(String svc) {
    for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("otpSms").entrySet()) {
      for (JsonElement s : e.getValue().getAsJsonArray()) if (s.getAsString().equals(svc)) return "Your Authorization code " + e.getKey() + " is %s";
    }
    return null;
  }

  Otp issueOtp(Customer c, String msisdn, String svc, String text) {
    Otp o = new Otp();
    o.ref = "AR" + (++seq);
    o.code = String.format("%06d", random.nextInt(1000000));
    o.msisdn = c != null ? c.msisdn : msisdn;
    o.svc = svc;
    o.expires = System.currentTimeMillis() + (long) cfgNum("otpSeconds") * 1000;
    o.sms = text.replace("%s", o.code);
    otps.put(o.ref, o);
    sendSms(o.msisdn, o.sms);
    return o;
  }

  /** Finds the live code for this customer and service; the reference narrows it when the app echoes one. */
  Otp pendingOtp(String msisdn, String svc, String ref) {
    if (ref != null && otps.containsKey(ref)) {
      Otp o = otps.get(ref);
      return o.msisdn.equals(msisdn) && o.expires > System.currentTimeMillis() ? o : null;
    }
    Otp best = null;
    for (Otp o : otps.values()) {
      if (o.msisdn.equals(msisdn) && o.svc.equals(svc) && o.expires > System.currentTimeMillis()
          && (best == null || o.expires > best.expires)) best = o;
    }
    return best;
  }

  void sendSms(String msisdn, String text) {
    sms.computeIfAbsent(msisdn, k -> new ArrayList<>()).add(text);
    Server.log("SMS to " + msisdn + ": " + text);
  }

  static String date(long t, String pattern) {
    return new SimpleDateFormat(pattern).format(new Date(t));
  }

  static String money(double v) {
    return String.format("%,.2f", v);
  }
}
