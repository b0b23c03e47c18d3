// Stand-in for the bank's backend: loans (limits, request, top-up, repayment, status, statements),
// savings products (fixed, target and home savings: open, top up, unlock, close), standing orders,
// and the wallet-linked savings and loan product (MK* services).
package bankstub;

import static bankstub.Bank.amt;
import static bankstub.Bank.str;

import bankstub.Bank.Account;
import bankstub.Bank.Customer;
import bankstub.Bank.Loan;
import bankstub.Bank.Txn;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

final class Lending {
  static void register() {
    Server.money(Lending::requestLoan, "MLRQ", "SLRYMLRQ", "MLTOPUP", "MLRSC", "MKLRS");
    Server.route(Lending::registerLoans, "MLRG", "MKREG", "MKINREG", "MKFCD");
    Server.route(Lending::loanStatus, "MLS", "MLS_SF");
    Server.money(Lending::repay, "MLRP", "MKLPS");
    Server.route(Lending::loanStatement, "MLSTAT", "PDFSTATSLOAN", "MKCSD");
    Server.money(Lending::openSavings, "FXD_CR", "TGT_CR", "NYS_CR", "MKTSA", "MKFSA");
    Server.money(Lending::topUp, "TGT_TP", "NYS_TP", "MKTST", "MKFST");
    Server.money(Lending::unlock, "TGT_UN", "TGT_UN_CLS", "TGT_PR_CLS", "MKRFS", "MKRTS");
    Server.route(Lending::standingOrder, "STDO_CR", "MKSSO", "MKTSTSO");
    Server.route(Lending::walletPosition, "MKPOS");
    Server.money(Lending::walletMove, "MKM2B", "MKB2M");
  }

  static JsonObject product(Bank b, String id) {
    JsonObject p = b.find("loanProducts", id, "id");
    if (p == null) throw new Fail(2, "The loan product " + id + " is not offered.");
    return p;
  }

  static String productOf(Req r) {
    if (r.svc.equals("SLRYMLRQ")) return "4";
    if (r.svc.startsWith("MK")) return "MK";
    return r.get("extra2").matches("2|4|MK") ? r.get("extra2") : "2";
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

  static Account wallet(Customer c) {
    Account w = c.first("3");
    if (w == null) throw new Fail(601, "You are not registered for this service.");
    return w;
  }

  static JsonObject requestLoan(Req r) {
    Customer c = r.auth();
    String pid = productOf(r);
    JsonObject p = product(r.bank, pid);
    String name = str(p, "name");
    if (limit(c, pid) <= 0) throw new Fail(601, "You do not qualify for " + name + " yet.");
    double amount = r.amount();
    Loan l = active(c, pid);
    if (amount <= 0) throw new Fail(2, "Please enter a valid amount.");
    if (l != null && !r.svc.equals("MLTOPUP")) throw new Fail(2, "You have an active " + name + ". Please repay it or top it up.");
    if (l == null && r.svc.equals("MLTOPUP")) throw new Fail(2, "You have no active " + name + " to top up.");
    if (amount > available(c, pid)) throw new Fail(2, "Your available limit is " + r.bank.cur() + " " + Bank.money(available(c, pid)) + ".");
    Account to = pid.equals("MK") ? wallet(c) : r.source(c);
    int months = Math.max(1, r.integer("duration", p.getAsJsonArray("months").get(0).getAsInt()));
    String term = "MLRQ" + (months == 3 ? 9 : months == 6 ? 10 : months == 12 ? 8 : months), code = r.svc.equals("MLTOPUP") ? "MLTOPUP" + months : term;
    JsonObject t = r.bank.find("tariffs", term, "svc");
    r.otp(c, amount);
    if (l == null) l = r.bank.newLoan(c, pid, amount, months);
    else {
      l.principal += amount;
      l.months = months;
      l.maturity = System.currentTimeMillis() + months * 30L * 86400000L;
    }
    double i = t != null && t.has("interest") ? t.get("interest").getAsDouble() : 0;
    double interest = i > 0 ? Math.round((amount + l.owed()) * (months * i / (1 - Math.pow(1 + i, -months)) - 1) * 100) / 100.0 : 0;
    double fee = p.has("fee") ? Math.round(amount * p.get("fee").getAsDouble()) / 100.0 : r.bank.fee(code, amount);
    String ref = r.bank.nextRef();
    r.bank.post(l.account, -(amount + interest), name + " disbursement incl. interest " + Bank.money(interest), r.svc, ref, to.num, Payments.TRANSFERS);
    r.bank.post(to, amount, name + " disbursement", r.svc, ref, l.account.num, Payments.TRANSFERS);
    if (fee > 0) r.bank.post(to, -fee, name + " appraisal fee", r.svc, ref, "", Payments.FEES);
    l.instalment = l.owed() / l.months;
    JsonObject out = r.receipt(ref, "Your " + name + " of " + to.currency + " " + Bank.money(amount) + " has been credited to " + Req.mask(to.num)
        + ". Amount due " + Bank.money(l.owed()) + " by " + Bank.date(l.maturity, "dd/MM/yyyy") + ". Ref " + ref + ".");
    out.addProperty("statuscode", 0);
    return out;
  }

  /** Registration for mobile loans (MLRG) and the wallet-linked product (MKREG); MKFCD checks the latter. */
  static JsonObject registerLoans(Req r) {
    Customer c = r.session();
    boolean mk = !r.svc.equals("MLRG");
    if (r.svc.equals("MKFCD")) {
      wallet(c);
      JsonObject out = Req.ok("Registered.");
      out.add("cust_info", Req.obj("name", c.name));
      return out;
    }
    if (mk ? c.first("3") != null : c.mobiloan) throw new Fail(2, "You are already registered.");
    if (mk) r.bank.newAccount(c, "", "3", "MOBILE WALLET ACCOUNT", "");
    c.mobiloan = true;
    if (!c.limits.has(mk ? "MK" : "2")) c.limits.addProperty(mk ? "MK" : "2", r.bank.cfgNum("startingLimit"));
    return Req.ok("You have been registered. Your loan limit is " + r.bank.cur() + " " + Bank.money(limit(c, mk ? "MK" : "2")) + ".");
  }

  static JsonObject loanItem(Customer c, Loan l, String pid) {
    return Req.obj("loan_product", pid, "credit_score", amt(limit(c, pid)), "loan_balance", amt(l == null ? 0 : l.owed()),
        "loan_maturity", l == null ? "" : Bank.date(l.maturity, "dd/MM/yyyy"), "loan_account", l == null ? "" : l.account.num,
        "canTopup", l != null && available(c, pid) > 0 ? "1" : "0", "initialInstalment", amt(l == null ? 0 : l.instalment),
        "amount_repaid", amt(l == null ? 0 : l.repaid), "loanStatus", l == null ? "0" : l.status, "accName", c.name,
        "loanTerm", l == null ? "" : "" + l.months);
  }

  static JsonObject loanStatus(Req r) {
    Customer c = r.auth();
    if (!c.mobiloan && limit(c, "2") <= 0 && limit(c, "4") <= 0) throw new Fail(601, "You are not registered for mobile loans.");
    JsonArray scores = new JsonArray(), loans = new JsonArray();
    StringBuilder text = new StringBuilder();
    for (String pid : new String[] {"1", "2", "4"}) {
      if (limit(c, pid) <= 0) continue;
      Loan l = active(c, pid);
      if (!pid.equals("1") || r.svc.equals("MLS_SF")) scores.add(Req.obj("loan_product", pid, "credit_score", amt(limit(c, pid))));
      if (l != null) loans.add(loanItem(c, l, pid));
      text.append(str(product(r.bank, pid), "name")).append(": limit ").append(Bank.money(available(c, pid)))
          .append(l == null ? ", no loan. " : ", balance " + Bank.money(l.owed()) + " due " + Bank.date(l.maturity, "dd/MM/yyyy") + ". ");
    }
    JsonObject out = Req.ok(text.toString().trim());
    out.addProperty("statuscode", 0);
    out.add("credscores_arr", scores);
    out.add("loansarr", loans);
    if (r.svc.equals("MLS_SF")) out.add("loanmap", loanItem(c, active(c, "1"), "1"));
    if (limit(c, "4") > 0) out.add("salaryloanmap", loanItem(c, active(c, "4"), "4"));
    return out;
  }

  /** PAYINST paid by the school-fees loan (the form's method LOAN): a product "1" loan of the amount, for the term after the payment type in extra2 (type*1 or type*2); its account pays. */
  static Account feeLoan(Req r, Customer c) {
    double amount = r.amount();
    if (amount <= 0 || amount > available(c, "1")) throw new Fail(2, "Your available limit is " + r.bank.cur() + " " + Bank.money(available(c, "1")) + ".");
    String[] code = r.get("extra2").split("\\*", -1);
    if (code.length != 2 || !code[1].matches("[12]")) throw new Fail(2, "The payment code " + r.get("extra2") + " is not valid.");
    r.otp(c, amount);
    return r.bank.newLoan(c, "1", amount, code[1].equals("2") ? 2 : 1).account;
  }

  /** Repays from an account or the wallet (PIN) or, with amountsrc 2, from mobile money, which the payer approves on the phone (the loan screen sends PIN "0", the wallet's the PIN). */
  static JsonObject repay(Req r) {
    boolean momo = r.integer("amountsrc", 1) == 2;
    Customer c = momo && !r.svc.startsWith("MK") ? r.session() : r.auth();
    String pid = productOf(r);
    Loan l = active(c, pid);
    for (Loan x : c.loans) if (x.account.num.equals(r.get("recipientAcc")) && x.owed() > 0.005) l = x;
    if (l == null) throw new Fail(2, "You have no outstanding loan.");
    Account src = momo ? null : pid.equals("MK") ? wallet(c) : r.source(c);
    double amount = Math.min(r.amount(), l.owed());
    if (momo && amount <= 0) throw new Fail(2, "Please enter a valid amount.");
    String ref = momo ? r.bank.nextRef() : r.pay(c, src, amount, "Loan repayment " + l.account.num, l.account.num, Payments.TRANSFERS);
    String from = src == null ? c.msisdn : src.num;
    r.bank.post(l.account, amount, "Repayment from " + (src == null ? "mobile money " + c.msisdn : Req.mask(from)), r.svc, ref, from, Payments.TRANSFERS);
    l.repaid += amount;
    if (l.owed() <= 0.005) {
      l.status = "2";
      c.limits.addProperty(l.product, Math.round(limit(c, l.product) * (1 + r.bank.cfgNum("limitGrowth") / 100)));
    }
    JsonObject out = r.receipt(ref, "Your loan repayment of " + l.account.currency + " " + Bank.money(amount) + " from " + (src == null ? "mobile money" : Req.mask(from)) + " has been received. "
        + (l.owed() <= 0.005 ? "Your loan is fully repaid." : "Outstanding balance " + Bank.money(l.owed()) + ".") + " Ref " + ref + ".");
    out.addProperty("statuscode", 0);
    return out;
  }

  /** The loan or wallet account's statement: list (MLSTAT), PDF (PDFSTATSLOAN), last five lines as text (MKCSD). */
  static JsonObject loanStatement(Req r) {
    Customer c = r.auth();
    Account a = r.bank.accounts.get(r.get("userAcc"));
    for (Loan x : c.loans) if (!r.svc.equals("MKCSD") && x.product.equals(r.get("extra2"))) a = x.account;
    if (r.svc.equals("MKCSD") || a == null || !c.msisdn.equals(a.owner)) {
      Loan l = active(c, "MK");
      a = l != null && !r.svc.equals("MKCSD") ? l.account : wallet(c);
    }
    List<Txn> h = r.bank.history(a.num);
    if (r.svc.equals("PDFSTATSLOAN")) return Accounts.pdfReply(r.bank, c, a, h);
    JsonArray items = new JsonArray();
    StringBuilder text = new StringBuilder();
    for (int i = h.size() - 1; i >= 0; i--) {
      Txn t = h.get(i);
      items.add(Req.obj("mktrxname", t.narration, "mktrxdate", Bank.date(t.time, "dd/MM/yyyy HH:mm"), "mktrxamt", t.amount,
          "mktrxbalbefore", t.before, "mktrxbalafter", t.after));
      if (i >= h.size() - 5) text.append(Bank.date(t.time, "dd/MM/yyyy ")).append(t.narration).append(' ').append(amt(t.amount)).append('\n');
    }
    JsonObject out = Req.ok(items.size() == 0 ? "There are no transactions yet." : r.svc.equals("MKCSD") ? text.toString().trim() : "Statement fetched.");
    out.add("statement_array", items);
    return out;
  }

  static String savingsType(String svc) {
    return svc.startsWith("FXD") || svc.startsWith("MKF") || svc.equals("MKRFS") ? "6" : svc.startsWith("NYS") ? "7" : "5";
  }

  static JsonObject openSavings(Req r) {
    Customer c = r.auth();
    String type = savingsType(r.svc);
    boolean mk = r.svc.startsWith("MK");
    JsonObject cfg = r.bank.data.getAsJsonObject("savings");
    int count = 0, max = Integer.parseInt(str(cfg, type.equals("6") ? "maxFixed" : "maxTargets")), months = r.integer("duration", 0);
    for (Account a : c.accounts) if (a.active && a.type.equals(type)) count++;
    if (count >= max) throw new Fail(2, "You can hold at most " + max + " accounts of this kind.");
    double amount = r.amount(), target = r.num(mk ? "mktargetamt" : "targetamt");
    String[] l = str(cfg, type.equals("6") ? "fixed" : type.equals("7") ? "home" : "target").split("\\^")[0].substring(2).split("\\*");
    double min = Double.parseDouble(l[0]), most = Double.parseDouble(l[1]);
    if (amount < min || amount > most) throw new Fail(2, "The amount must be between " + Bank.money(min) + " and " + Bank.money(most) + ".");
    if (!type.equals("6") && target < amount) throw new Fail(2, "The target must be at least the first deposit.");
    if (months <= 0) throw new Fail(2, "Please pick a duration.");
    Account src = mk ? wallet(c) : r.integer("amountsrc", 1) == 2 ? null : r.source(c);
    if (src != null) r.afford(src, amount);
    r.otp(c, amount);
    String ref = r.bank.nextRef();
    Account s = r.bank.newAccount(c, "", type, type.equals("6") ? "FIXED DEPOSIT" : type.equals("7") ? "HOME SAVINGS" : "TARGET SAVINGS", "");
    s.mk = mk;
    s.target = type.equals("6") ? amount : target;
    s.title = s.name = r.get("targetsavingsextra").replace("*", "").isEmpty() ? s.accType : r.get("targetsavingsextra").split("\\*")[0];
    r.bank.setTerm(s, months);
    deposit(r, c, src, s, amount, ref);
    return r.receipt(ref, "Your " + s.accType.toLowerCase() + " " + s.num + " (" + s.title + ") has been opened with " + s.currency + " "
        + Bank.money(amount) + ". It matures on " + Bank.date(s.maturity, "dd/MM/yyyy") + ". Ref " + ref + ".");
  }

  static void deposit(Req r, Customer c, Account src, Account s, double amount, String ref) {
    if (src != null) r.debit(src, amount, "Deposit to " + s.title, s.num, Payments.TRANSFERS, ref);
    r.bank.post(s, amount, "Deposit from " + (src == null ? "mobile money" : Req.mask(src.num)), r.svc, ref, src == null ? c.msisdn : src.num, Payments.TRANSFERS);
  }

  static Account savings(Req r, Customer c, String type) {
    Account s = r.bank.accounts.get(r.get("recipientAcc"));
    if (s == null || !c.msisdn.equals(s.owner) || !s.active) {
      s = null;
      for (Account a : c.accounts) if (a.active && a.type.equals(type) && (!r.svc.startsWith("MK") || a.mk)) s = a;
    }
    if (s == null || !s.type.equals(type) && !(r.svc.startsWith("TGT_") && "67".contains(s.type))) throw new Fail(2, "The savings account was not found.");
    return s;
  }

  static JsonObject topUp(Req r) {
    Customer c = r.auth();
    Account s = savings(r, c, savingsType(r.svc));
    Account src = r.svc.startsWith("MK") ? wallet(c) : r.integer("amountsrc", 1) == 2 ? null : r.source(c);
    double amount = r.amount();
    if (src != null) r.afford(src, amount);
    else if (amount <= 0) throw new Fail(2, "Please enter a valid amount.");
    r.otp(c, amount);
    String ref = r.bank.nextRef();
    deposit(r, c, src, s, amount, ref);
    return r.receipt(ref, "Your " + s.title + " has been topped up with " + s.currency + " " + Bank.money(amount) + ". Balance "
        + Bank.money(s.balance) + (s.target > 0 && !s.type.equals("6") ? " of " + Bank.money(s.target) : "") + ". Ref " + ref + ".");
  }

  /** Withdrawing from savings: part (TGT_UN) or all (the others); closing (*_UN_CLS) only once matured or the target is met. */
  static JsonObject unlock(Req r) {
    Customer c = r.auth();
    Account s = savings(r, c, savingsType(r.svc)), to = r.svc.startsWith("MK") ? wallet(c) : r.source(c);
    boolean matured = System.currentTimeMillis() >= s.maturity || s.target > 0 && s.balance >= s.target && !s.type.equals("6");
    double amount = r.svc.equals("TGT_UN") ? Math.min(r.amount(), s.balance) : s.balance;
    if (!matured && r.svc.endsWith("_UN_CLS")) throw new Fail(2, "Your " + s.title + " is locked until " + Bank.date(s.maturity, "dd/MM/yyyy") + ".");
    if (amount <= 0) throw new Fail(2, "There are no funds to withdraw.");
    r.otp(c, amount);
    String ref = r.bank.nextRef();
    r.bank.post(s, -amount, "Withdrawal to " + Req.mask(to.num), r.svc, ref, to.num, Payments.TRANSFERS);
    r.bank.post(to, amount, "From " + s.title, r.svc, ref, s.num, Payments.TRANSFERS);
    boolean close = !r.svc.equals("TGT_UN") || s.balance <= 0.005;
    if (close) {
      s.active = false;
      c.accounts.remove(s);
    }
    return r.receipt(ref, s.currency + " " + Bank.money(amount) + " from your " + s.title + " has been credited to " + Req.mask(to.num)
        + (close ? ". The account is closed" : "") + ". Ref " + ref + ".");
  }

  static JsonObject standingOrder(Req r) {
    Customer c = r.auth();
    if (r.svc.equals("MKTSTSO")) {
      String id = r.get("extra");
      if (id.isEmpty() && c.orders.size() == 1) id = str(c.orders.get(0).getAsJsonObject(), "id");
      if (!Bank.remove(c.orders, id, "id", "to")) throw new Fail(2, "No standing order was found.");
      return Req.ok("Standing order " + id + " has been stopped.");
    }
    double amount = r.amount();
    int months = r.integer("duration", 0);
    String[] so = r.get("targetsavingsextra").split("\\*");
    String soDay = "";
    if (months <= 0 && so.length >= 8) {
      try {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("MMM dd, yyyy", java.util.Locale.ENGLISH);
        long from = f.parse(so[6]).getTime(), to = f.parse(so[7]).getTime();
        months = (int) Math.max(1, Math.round((to - from) / (30.44 * 86400000L)));
        soDay = Bank.date(from, "dd");
      } catch (java.text.ParseException e) {
        months = 0;
      }
    }
    if (amount <= 0) throw new Fail(2, "Please enter a valid amount.");
    if (months <= 0) throw new Fail(2, "Please pick how many months the order runs.");
    boolean mk = r.svc.equals("MKSSO");
    Account from = mk ? wallet(c) : r.source(c), s = r.bank.accounts.get(r.get("recipientAcc"));
    String to = mk ? r.get("extra") : s != null && c.msisdn.equals(s.owner) ? s.num : so[0];
    String day = mk ? r.get("recipientAcc") : soDay.isEmpty() ? r.get("valuedate") : soDay;
    if (!day.matches("\\d{1,2}") || Integer.parseInt(day) < 1 || Integer.parseInt(day) > 28) day = Bank.date(System.currentTimeMillis(), "dd");
    r.otp(c, amount);
    String id = "SO" + (++r.bank.seq);
    c.orders.add(Req.obj("id", id, "from", from.num, "to", to, "amount", amount, "day", day, "months", months));
    return r.receipt(id, "Standing order " + id + " set: " + from.currency + " " + Bank.money(amount) + " from " + Req.mask(from.num) + " to " + to
        + " on day " + day + " of each month for " + months + " months.");
  }

  static JsonObject walletPosition(Req r) {
    Customer c = r.session();
    Account w = wallet(c);
    JsonArray fixed = new JsonArray(), targets = new JsonArray(), loans = new JsonArray(), periods = new JsonArray();
    for (Account a : c.accounts) {
      if (!a.active || !a.mk || a.type.equals("3")) continue;
      JsonObject o = Req.obj("mkbalance", amt(a.balance), "mkamount", amt(a.target), "mkmaturitydate", Bank.date(a.maturity, "dd/MM/yyyy"));
      (a.type.equals("6") ? fixed : targets).add(o);
    }
    Loan l = active(c, "MK");
    if (l != null) loans.add(Req.obj("mkbalance", amt(l.owed()), "mkopendate", Bank.date(l.opened, "dd/MM/yyyy"), "mkmaturitydate", Bank.date(l.maturity, "dd/MM/yyyy")));
    for (JsonElement m : product(r.bank, "MK").getAsJsonArray("months")) periods.add(Req.obj("1", m.getAsString(), "2", m.getAsString() + " month(s)"));
    JsonObject out = Req.ok("Account position.");
    out.add("mkaccmap", Req.obj("mkaccbal", amt(w.balance), "mkcreditlimit", amt(available(c, "MK"))));
    out.add("mkloanperiods", periods);
    out.add("mkfixedsavingaccs", fixed);
    out.add("mktargetsavingaccs", targets);
    out.add("mkloans", loans);
    return out;
  }

  static JsonObject walletMove(Req r) {
    Customer c = r.auth();
    Account w = wallet(c);
    double amount = r.amount();
    boolean in = r.svc.equals("MKM2B");
    if (in && amount <= 0) throw new Fail(2, "Please enter a valid amount.");
    if (!in) r.afford(w, amount);
    r.otp(c, amount);
    String ref = r.bank.nextRef();
    if (in) {
      r.bank.post(w, amount, "Deposit from mobile money " + c.msisdn, r.svc, ref, c.msisdn, Payments.TRANSFERS);
    } else {
      r.debit(w, amount, "Withdrawal to mobile money " + c.msisdn, c.msisdn, Payments.MOBILE, ref);
      JsonObject m = r.bank.find("wallets", c.msisdn, "msisdn");
      if (m != null) m.addProperty("balance", m.get("balance").getAsDouble() + amount);
    }
    return Req.ok((in ? "Deposit" : "Withdrawal") + " of " + w.currency + " " + Bank.money(amount) + " done. Balance " + Bank.money(w.balance) + ". Ref " + ref + ".");
  }
}
