// Stand-in for the bank's backend: balances, account lists, statements (lists and password-protected
// PDFs) and mini-statements from the ledger it keeps, cards, spending budgets and tags, and service
// requests (cheque books, stop cheque, secure messages).
package bankstub;

import static bankstub.Bank.amt;
import static bankstub.Bank.str;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Accounts {
  static void register() {
    Server.route(Accounts::balance, "BALENQ");
    Server.route(Accounts::lists, "NETWTH", "FXFTCH", "FXDFTCH", "TGTFTCH", "NYSFTCH");
    Server.route(Accounts::spending, "TRXFTCH", "MVISADASHB");
    Server.route(Accounts::tag, "TRXTAG", "EXPENSESETBUDGET");
    Server.route(Accounts::statement, "STATS", "PDFSTATS", "STATS_FX", "PDFSTATSFX", "STATS_TERM_DEPOSIT", "PDFSTATSTERMDEPST",
        "STATS_TERM_DEPOSIT_FXD", "STATS_NYUMBA_YANGU", "PDFSTATSNYUMBA");
    Server.route(Accounts::card, "CARDSTAT", "CRCARDADD", "CARDACT", "CARDDEACT");
    Server.money(Accounts::loadCard, "CARDLCASH", "CRCARDLCASH");
    Server.route(Accounts::serviceRequest, "CUSTREQ", "CHCKBKREQ", "STPCHK", "CHKSTS", "INBX");
  }

  static JsonObject row(Bank b, Account a) {
    JsonObject o = Req.obj("accName", a.name, "accNum", a.num, "type", a.type, "accType", a.accType, "avbal", amt(a.balance),
        "lgbal", amt(a.balance), "accCur", a.currency, "bkbal", amt(a.balance));
    if ("567".contains(a.type)) {
      Req.put(o, "target", amt(a.target));
      Req.put(o, "title", a.title);
      Req.put(o, "summary", a.months + " months" + (a.target > 0 ? ", " + Math.min(100, Math.round(a.balance * 100 / a.target)) + "% of target" : ""));
      Req.put(o, "date", a.maturity == 0 ? "" : Bank.date(a.maturity, "yyyy-MM-dd HH:mm:ss.SSS"));
    }
    return o;
  }

  static String rows(Bank b, Customer c, String types) {
    JsonArray out = new JsonArray();
    for (Account a : c.accounts) if (a.active && (" " + types + " ").contains(" " + a.type + " ")) out.add(row(b, a));
    return b.crypto.s(out.toString());
  }

  static JsonObject balance(Req r) {
    Customer c = r.auth();
    String n = r.get("recipientAcc");
    Account a = n.isEmpty() || n.equals("0") ? r.source(c) : r.own(c, n);
    r.otp(c, 0);
    JsonObject out = r.receipt(r.bank.nextRef(), "Dear " + c.name.split(" ")[0] + ", the balance of " + a.accType.toLowerCase() + " " + Req.mask(a.num)
        + " is " + a.currency + " " + Bank.money(a.balance) + " as at " + Bank.date(System.currentTimeMillis(), "dd/MM/yyyy HH:mm") + ".");
    out.addProperty("cust_name", c.name);
    return out;
  }

  /** Account lists: all (NETWTH), forex grouped by currency with the account's type code as accCur and accType (FXFTCH), fixed, target and home savings with their configs. */
  static JsonObject lists(Req r) {
    Customer c = r.auth();
    JsonObject out = Req.ok("Accounts fetched."), cfg = r.bank.data.getAsJsonObject("savings");
    switch (r.svc) {
      case "NETWTH":
        out.addProperty("acct_bal", rows(r.bank, c, "1 2 3 5 6 7 8 9 10 11 12 13"));
        return out;
      case "FXFTCH":
        JsonObject groups = Req.obj("8", new JsonArray(), "9", new JsonArray(), "10", new JsonArray()), types = r.bank.data.getAsJsonObject("forexAccountTypes");
        int n = 0;
        for (Account a : c.accounts) {
          String group = types.has(a.currency) ? str(types, a.currency) : "";
          if (!a.active || !groups.has(group)) continue;
          JsonObject o = row(r.bank, a), rate = r.bank.rate(a.currency);
          o.addProperty("accCur", a.type);
          o.addProperty("accType", a.type);
          JsonArray fx = new JsonArray();
          if (rate != null) fx.add(Req.obj("buying", str(rate, "4"), "selling", str(rate, "5")));
          o.addProperty("forex", fx.toString());
          groups.getAsJsonArray(group).add(o);
          n++;
        }
        out.addProperty("acct_bal", n == 0 ? "" : r.bank.crypto.s(groups.toString()));
        return out;
      case "FXDFTCH":
        out.addProperty("acct_bal", rows(r.bank, c, "6"));
        out.addProperty("nmfixed", str(cfg, "maxFixed"));
        break;
      default:
        out.addProperty("acct_bal", rows(r.bank, c, r.svc.equals("TGTFTCH") ? "5" : "7"));
        out.addProperty("nmtargets", str(cfg, "maxTargets"));
        out.addProperty("targetsavingsconfigs", str(cfg, "target"));
        if (r.svc.equals("NYSFTCH")) out.addProperty("nyumbayangusavingsconfigs", str(cfg, "home"));
    }
    out.addProperty("fixedsavingsconfigs", str(cfg, "fixed"));
    return out;
  }

  static JsonObject item(Txn t) {
    boolean bill = t.svc.equals("BPS") || t.svc.equals("LKARO");
    return Req.obj("1", t.time, "2", t.category, "3", t.svc, "4", Math.abs(t.amount), "5", "", "6", t.counter,
        "7", t.narration + (t.tag.isEmpty() ? "" : " (" + t.tag + ")"), "8", bill ? t.counter + "*" + t.narration : t.ref,
        "9", Bank.date(t.time, "yyyy-MM-dd HH:mm:ss"));
  }

  /** Spending (TRXFTCH: debits of the bank accounts, budgets) and the QR payments dashboard (MVISADASHB, paged). */
  static JsonObject spending(Req r) {
    Customer c = r.auth();
    boolean qr = r.svc.equals("MVISADASHB");
    if (qr && !c.mvisa) throw new Fail(801, "You are not registered for QR payments.");
    long since = monthsAgo((int) Math.max(1, r.bank.cfgNum("spendingMonths")));
    List<Txn> found = new ArrayList<>();
    for (Txn t : r.bank.ledger) {
      Account a = r.bank.accounts.get(t.acc);
      if (a == null || !c.msisdn.equals(a.owner)) continue;
      if (qr ? t.svc.startsWith("MVISA") : a.type.equals("1") && t.amount < 0 && t.time >= since) found.add(t);
    }
    JsonArray items = new JsonArray(), extra = new JsonArray();
    int page = Math.max(1, r.integer("fetchsvc", 1)), limit = qr ? Math.max(1, r.integer("extra", 20)) : found.size();
    for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) items.add(item(found.get(qr ? found.size() - 1 - i : i)));
    JsonObject out = Req.ok(items.size() + " transactions.");
    out.add("statement_array", items);
    if (qr) {
      for (JsonElement e : c.recipients) if (str(e.getAsJsonObject(), "name").startsWith("MVISASEND*"))
        extra.add(Req.obj("id", e.getAsJsonObject().get("id"), "name", str(e.getAsJsonObject(), "name").substring(10), "acc", str(e.getAsJsonObject(), "acc")));
      out.add("mvisaprofile", Req.obj("mvisanumber", c.mvisaNumber, "mvisaprimaryacc", c.mvisaPrimary));
      out.add("userrec", extra);
      return out;
    }
    for (JsonElement e : c.budgets) {
      JsonObject b = e.getAsJsonObject();
      extra.add(Req.obj("2", b.has("cat") ? b.get("cat") : b.get("2"), "3", b.has("amt") ? b.get("amt") : b.get("3")));
    }
    out.addProperty("nmtargets", str(r.bank.data.getAsJsonObject("savings"), "maxTargets"));
    out.add("budgets", extra);
    out.addProperty("acct_bal", rows(r.bank, c, "1 2 3 5 6 7 8 9 10"));
    return out;
  }

  static JsonObject tag(Req r) {
    Customer c = r.session();
    if (r.svc.equals("EXPENSESETBUDGET")) {
      JsonElement list = r.json("budgetslist");
      if (!list.isJsonArray()) throw new Fail(2, "Invalid budgets.");
      c.budgets = list.getAsJsonArray();
      return Req.ok("Budget saved successfully");
    }
    String id = r.get("trxid");
    for (Txn t : r.bank.ledger) {
      Account a = r.bank.accounts.get(t.acc);
      if (a == null || !c.msisdn.equals(a.owner) || !(id.equals("" + t.id) || id.equals(t.ref) || id.equals("" + t.time))) continue;
      t.category = r.integer("catid", t.category);
      if (!r.get("narration").isEmpty() && !r.get("narration").equals("0")) t.tag = r.get("narration");
      return Req.ok("Changes saved successfully");
    }
    throw new Fail(2, "The transaction was not found.");
  }

  static long monthsAgo(int months) {
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.MONTH, -months);
    return cal.getTimeInMillis();
  }

  static JsonObject pdfReply(Bank b, Customer c, Account a, List<Txn> list) {
    JsonObject out = Req.ok("Your statement has been generated successfully. The password is the first 6 digits of the account number.");
    out.addProperty("pdfData", Base64.getEncoder().encodeToString(pdf(b, c, a, list, a.num.substring(0, Math.min(6, a.num.length())))));
    return out;
  }

  static JsonObject statement(Req r) {
    Customer c = r.auth();
    Account a = null;
    for (String f : new String[] {"userAcc", "recipientAcc"}) {
      Account x = r.bank.accounts.get(r.get(f));
      if (x != null && c.msisdn.equals(x.owner)) a = x;
    }
    if (a == null) a = r.source(c);
    int[] months = {1, 2, 3, 3, 6, 6, 6};
    long since = monthsAgo(months[Math.max(0, Math.min(6, r.integer("period", 1)))]);
    List<Txn> list = new ArrayList<>();
    for (Txn t : r.bank.history(a.num)) if (t.time >= since) list.add(t);
    if (r.svc.startsWith("PDF")) return pdfReply(r.bank, c, a, list);
    JsonObject entries = new JsonObject();
    for (Txn t : list) {
      entries.add(Bank.date(t.time, "yyyyMMddHHmmss") + String.format("%08d", t.id), Req.obj("1", Bank.date(t.time, "yyyy-MM-dd HH:mm:ss"),
          "2", Bank.date(t.time, "dd/MM/yyyy"), "3", t.narration + (t.tag.isEmpty() ? "" : " (" + t.tag + ")") + " " + t.ref, "4", t.amount < 0 ? "-" : "+", "5", Math.abs(t.amount), "6", t.currency));
    }
    JsonObject out = Req.ok(list.isEmpty() ? "Statement processed successfully." : "Statement fetched successfully.");
    out.add("statement", entries);
    return out;
  }

  static JsonObject card(Req r) {
    Customer c = r.auth();
    String no = r.get("cardno").isEmpty() ? r.get("recipientAcc") : r.get("cardno");
    Account card = r.bank.accounts.get(no);
    if (card == null || !card.type.equals("2")) throw new Fail(2, "The card " + Req.mask(no) + " was not found.");
    boolean mine = c.msisdn.equals(card.owner) && card.active;
    if (r.svc.equals("CARDSTAT") || r.svc.equals("CARDDEACT")) {
      if (!mine) throw new Fail(2, "The card " + Req.mask(no) + " is not active on your profile.");
      if (r.svc.equals("CARDDEACT")) {
        card.active = false;
        card.owner = null;
        c.accounts.remove(card);
        return Req.ok("Card " + Req.mask(no) + " has been removed.");
      }
      List<Txn> h = r.bank.history(card.num);
      StringBuilder sb = new StringBuilder();
      for (int i = h.size() - 1; i >= Math.max(0, h.size() - 5); i--) {
        Txn t = h.get(i);
        sb.append(Bank.date(t.time, "yyyy-MM-dd")).append(' ').append(t.currency).append(' ').append(amt(t.amount)).append(' ').append(t.narration).append('\n');
      }
      return Req.ok(sb.length() == 0 ? "There are no transactions on card " + Req.mask(no) + "." : sb.toString().trim());
    }
    if (card.owner != null) throw new Fail(2, "The card " + Req.mask(no) + " is already linked.");
    boolean credit = card.accType.toUpperCase().contains("CREDIT");
    if (r.svc.equals("CRCARDADD") != credit) throw new Fail(2, "Please add this card as a " + (credit ? "credit" : "prepaid") + " card.");
    String exp = r.get("cardexpiry").replace("/", ""), dob = r.get("dateofbirth");
    if (!exp.isEmpty() && !exp.equals(card.expiry.replace("/", "")) || !dob.isEmpty() && !card.dob.isEmpty() && !dob.replace("/", "").equals(card.dob.replace("/", ""))) {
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
    String ref = r.pay(c, src, amount, "Card load " + Req.mask(no), no, Payments.TRANSFERS);
    r.bank.post(card, r.bank.convert(amount, src.currency, card.currency), "Load from " + Req.mask(src.num), r.svc, ref, src.num, Payments.TRANSFERS);
    return r.done(c, src, amount, "your load of card " + Req.mask(no), ref);
  }

  static JsonObject serviceRequest(Req r) {
    Customer c = r.auth();
    Account a = r.source(c);
    String ref = r.bank.nextRef(), target = r.get("recipientAcc"), what = "Your request has been received";
    switch (r.svc) {
      case "CHCKBKREQ":
        int leaves = r.integer("extra", 50);
        double fee = r.bank.fee("CHCKBKREQ", leaves);
        if (a.balance < fee) throw new Fail(2, "Insufficient funds for the cheque book charge.");
        if (fee > 0) r.bank.post(a, -fee, "Cheque book " + leaves + " leaves", r.svc, ref, "", Payments.FEES);
        what = "Your request for a " + leaves + "-leaf cheque book on " + Req.mask(a.num) + " has been received";
        break;
      case "STPCHK":
        what = "Cheque " + target + " on account " + Req.mask(a.num) + " has been stopped";
        break;
      case "CHKSTS":
        String state = "not presented";
        for (JsonElement e : c.requests) {
          if (str(e.getAsJsonObject(), "svc").equals("STPCHK") && str(e.getAsJsonObject(), "target").equals(target)) state = "stopped";
        }
        what = "Cheque " + target + " is " + state;
        break;
      case "INBX":
        if (r.get("narration").isEmpty()) throw new Fail(2, "Please type your message.");
        what = "Your message has been received. We will get back to you shortly";
        break;
      default:
    }
    c.requests.add(Req.obj("ref", ref, "svc", r.svc, "type", r.get("reqtype"), "target", target, "text", r.get("narration"), "date", r.get("date")));
    return r.receipt(ref, what + ". Ref " + ref + ".");
  }

  static final byte[] PAD = Crypto.unhex("28bf4e5e4e758a4164004e56fffa01082e2e00b6d0683e802f0ca9fe6453697a");

  /** A one-page PDF of the entries, encrypted with the standard 40-bit security handler so that the password opens it. */
  static byte[] pdf(Bank b, Customer c, Account a, List<Txn> list, String password) {
    List<String> lines = new ArrayList<>(List.of(b.cfg("bankName") + " - statement of account " + a.num + " (" + a.currency + ")",
        c.name + "    generated " + Bank.date(System.currentTimeMillis(), "dd/MM/yyyy HH:mm"), ""));
    for (Txn t : list) {
      lines.add(Bank.date(t.time, "dd/MM/yyyy") + "  " + String.format("%-44.44s%14.2f%14.2f  ", t.narration, t.amount, t.after) + t.ref);
    }
    if (list.isEmpty()) lines.add("There are no entries for this period.");
    lines.add("");
    lines.add("Closing balance " + a.currency + " " + Bank.money(a.balance));
    StringBuilder text = new StringBuilder("BT /F1 9 Tf 40 800 Td 12 TL\n");
    for (String l : lines.subList(0, Math.min(lines.size(), 62))) {
      text.append('(').append(l.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
    }
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      byte[] id = md5.digest((a.num + System.nanoTime()).getBytes(StandardCharsets.US_ASCII)), user = padded(password);
      byte[] o = rc4(Arrays.copyOf(md5.digest(padded(password + "#" + b.cfg("bankCode"))), 5), user);
      md5.update(user);
      md5.update(o);
      md5.update(new byte[] {(byte) 0xfc, (byte) 0xff, (byte) 0xff, (byte) 0xff});
      byte[] key = Arrays.copyOf(md5.digest(id), 5), u = rc4(key, PAD);
      md5.update(key);
      md5.update(new byte[] {4, 0, 0, 0, 0});
      byte[] content = rc4(Arrays.copyOf(md5.digest(), 10), (text + "ET").getBytes(StandardCharsets.ISO_8859_1));
      String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
          "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 5 0 R >> >> /Contents 4 0 R >>",
          "<< /Length " + content.length + " >>\nstream\n", "<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>",
          "<< /Filter /Standard /V 1 /R 2 /O <" + Crypto.hex(o) + "> /U <" + Crypto.hex(u) + "> /P -4 >>"};
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      StringBuilder xref = new StringBuilder("xref\n0 7\n0000000000 65535 f \n");
      out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.ISO_8859_1));
      for (int i = 0; i < objs.length; i++) {
        xref.append(String.format("%010d 00000 n \n", out.size()));
        out.writeBytes(((i + 1) + " 0 obj\n" + objs[i]).getBytes(StandardCharsets.ISO_8859_1));
        if (i == 3) {
          out.writeBytes(content);
          out.writeBytes("\nendstream".getBytes(StandardCharsets.ISO_8859_1));
        }
        out.writeBytes("\nendobj\n".getBytes(StandardCharsets.ISO_8859_1));
      }
      int start = out.size();
      out.writeBytes((xref + "trailer\n<< /Size 7 /Root 1 0 R /Encrypt 6 0 R /ID [<" + Crypto.hex(id) + "><" + Crypto.hex(id)
          + ">] >>\nstartxref\n" + start + "\n%%EOF\n").getBytes(StandardCharsets.ISO_8859_1));
      return out.toByteArray();
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  static byte[] padded(String password) {
    byte[] p = password.getBytes(StandardCharsets.ISO_8859_1), out = Arrays.copyOf(p, 32);
    System.arraycopy(PAD, 0, out, Math.min(32, p.length), 32 - Math.min(32, p.length));
    return out;
  }

  static byte[] rc4(byte[] key, byte[] data) throws Exception {
    Cipher c = Cipher.getInstance("ARCFOUR");
    c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "ARCFOUR"));
    return c.doFinal(data);
  }
}
