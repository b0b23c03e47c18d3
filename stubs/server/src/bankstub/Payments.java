// Stand-in for the bank's backend: money going out or coming in - transfers (own bank, other banks,
// instant interbank, mobile money), bills, airtime, school fees, tax, remittances, QR payments,
// withdrawals - and the saved recipients, billers and schools they use.
package bankstub;

import static bankstub.Bank.str;

import bankstub.Bank.Account;
import bankstub.Bank.Customer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;

final class Payments {
  static final int TRANSFERS = 10, AIRTIME = 12, MOBILE = 11, FEES = 7, MISC = 1, BILLS = 2, SHOPPING = 3;

  static void register() {
    Server.money(Payments::transfer, "IFT", "IFTMSISDN", "MB2BB", "EFT", "RTGS", "SWIFT", "PLNKA2A", "PLNKA2C", "PLNKA2P", "M2B");
    Server.money(Payments::simple, "MPS", "B2W", "B2MTN", "ATS", "ATO", "ABW", "ATW", "MB2ABW");
    Server.money(Payments::billPayment, "BPS", "ESP", "MB2BPB", "MB2BPT", "MB2BBAF", "RRA");
    Server.money(Payments::school, "LKARO", "PAYINST");
    Server.money(Payments::remittance, "WUREC");
    Server.money(Payments::qrPayment, "MVISAPAY", "MVISAPAYBILL", "MVISACASHOUT", "MVISASEND");
    Server.route(Payments::lookup, "MSTPSSFTCHS", "BPSFETCH", "MPB2BVALIDATE");
    Server.route(Payments::interbankLookup, "PLNKLKP");
    Server.route(Payments::interbankRegistration, "PLNKREG", "PLNKDLNK");
    Server.route(Payments::recipients, "FTFETCHUSERRECIFT", "FTFETCHUSERREC", "FTFETCHUSERRECEFT", "FTFETCHUSERRECSWFT", "FTFETCHUSERRECINST");
    Server.route(Payments::deleteRecipient, "FTDELUSERREC", "FTDELUSERRECEFT", "FTDELUSERRECSWFT", "MVISADELPAYEE");
    Server.route(Payments::qrProfile, "MVISAADDPAYEE", "MVISACHGACC", "MVISAPES");
    Server.route(Payments::billers, "BPSFETCHBILLERS", "BPSSAVEUBA", "BPSDELUBA");
    Server.route(Payments::schools, "SCHOOLS", "FTCHINST");
  }

  static boolean yes(String flag) {
    return flag.equals("1") || flag.equalsIgnoreCase("YES");
  }

  static void saveRecipient(Req r, Customer c, String name, String acc) {
    String flag = r.get("saveacc");
    if (flag.isEmpty() || flag.equals("0") || flag.equalsIgnoreCase("NO") || flag.equals(r.bank.cfg("ownAccountCode"))) return;
    for (JsonElement e : c.recipients) {
      JsonObject o = e.getAsJsonObject();
      if (str(o, "acc").equals(acc) && str(o, "name").split("\\*")[0].equals(name.split("\\*")[0])) return;
    }
    c.recipients.add(Req.obj("id", ++r.bank.seq, "name", name, "acc", acc, "svc", r.svc));
  }

  static String part(String[] d, int i) {
    return d.length > i ? d[i].trim() : "";
  }

  static JsonObject transfer(Req r) {
    Customer c = r.svc.equals("M2B") ? r.session() : r.auth();
    double amount = r.amount();
    String to = r.get("recipientAcc"), svc = r.svc, extra = r.get("extra");
    for (JsonElement e : c.recipients) if (str(e.getAsJsonObject(), "id").equals(to)) to = str(e.getAsJsonObject(), "acc");
    if (svc.equals("M2B")) {
      Account own = r.bank.accounts.get(to);
      Account dest = own != null && c.msisdn.equals(own.owner) ? own : r.source(c);
      if (amount <= 0) throw new Fail(2, "Please enter a valid amount.");
      r.otp(c, amount);
      String ref = r.bank.nextRef();
      r.bank.post(dest, r.bank.convert(amount, r.bank.cur(), dest.currency), "Deposit from mobile money " + c.msisdn, svc, ref, c.msisdn, TRANSFERS);
      return r.receipt(ref, r.bank.cur() + " " + Bank.money(amount) + " from mobile money " + c.msisdn + " has been credited to "
          + Req.mask(dest.num) + ". Ref " + ref + ".");
    }
    Account src = r.source(c), dest = null;
    String[] d = extra.split("\\*", -1);
    String toName;
    if (svc.startsWith("IFT")) {
      Customer payee = svc.equals("IFTMSISDN") ? r.bank.byMsisdn(to) : null;
      dest = svc.equals("IFT") ? r.bank.accounts.get(to) : payee == null ? null : payee.first("1");
      if (dest == null || !dest.active || dest.type.equals("2")) throw new Fail(2, "The account " + Req.mask(to) + " was not found.");
      if (dest == src) throw new Fail(2, "You cannot transfer to the same account.");
      toName = dest.name;
    } else {
      String code = svc.equals("SWIFT") ? part(d, 2) : part(d, 8);
      JsonObject bank = r.bank.find("banks", code.isEmpty() ? "-" : code, "bankcode", "swiftcode");
      if (bank == null) bank = r.bank.find("banks", part(d, 3), "bank");
      if (bank == null && svc.equals("EFT")) bank = Req.obj("bank", "another bank");
      if (bank == null) throw new Fail(2, "The recipient bank was not found.");
      if (svc.equals("RTGS") && amount < r.bank.cfgNum("rtgsMinimum")) {
        throw new Fail(2, "RTGS transfers start at " + r.bank.cur() + " " + Bank.money(r.bank.cfgNum("rtgsMinimum")) + ".");
      }
      toName = (part(d, 1).isEmpty() ? to : part(d, 1)) + " at " + str(bank, "bank");
    }
    String cur = r.get("currency").isEmpty() ? src.currency : r.get("currency");
    double debit = r.bank.convert(amount, cur, src.currency);
    String ref = r.pay(c, src, debit, svc + " to " + toName, to, TRANSFERS);
    if (dest != null) r.bank.post(dest, r.bank.convert(debit, src.currency, dest.currency), svc + " from " + c.name, svc, ref, src.num, TRANSFERS);
    saveRecipient(r, c, extra.isEmpty() ? svc + "*" + toName : extra, to);
    boolean joins = svc.startsWith("PLNK") && !c.plnk;
    c.plnk |= svc.startsWith("PLNK");
    JsonObject out = r.done(c, src, debit, "your transfer to " + toName + " (" + Req.mask(to) + ")", ref);
    if (joins) out.addProperty("message", str(out, "message") + " Your number " + c.msisdn + " is now registered for instant transfers.");
    out.addProperty("cust_name", toName);
    return out;
  }

  /** Mobile money sends, airtime and cash withdrawals: money leaves the account for a phone, a network or an agent. */
  static JsonObject simple(Req r) {
    Customer c = r.auth();
    Account src = r.source(c);
    double amount = r.amount();
    String to = r.get("recipientAcc"), what;
    if (r.svc.startsWith("AT") && !r.svc.equals("ATW")) {
      to = r.svc.equals("ATS") ? c.msisdn : Bank.normalize(to, r.dialcode());
      if (!to.matches("\\d{11,15}")) throw new Fail(2, "Please enter a valid phone number.");
      if (amount < r.bank.cfgNum("airtimeMinimum")) throw new Fail(2, "The minimum airtime purchase is " + Bank.money(r.bank.cfgNum("airtimeMinimum")) + ".");
      String ref = r.pay(c, src, amount, "Airtime " + r.raw("mno_code") + " " + to, to, AIRTIME);
      return r.done(c, src, amount, "airtime top-up for " + to, ref);
    }
    if (r.svc.startsWith("MPS") || r.svc.startsWith("B2")) {
      to = Bank.normalize(to, r.dialcode());
      JsonObject w = r.bank.find("wallets", to, "msisdn");
      if (w == null) throw new Fail(2, "The number " + to + " is not registered for mobile money.");
      String ref = r.pay(c, src, amount, "Mobile money to " + str(w, "name") + " " + to, to, MOBILE);
      w.addProperty("balance", w.get("balance").getAsDouble() + amount);
      JsonObject out = r.done(c, src, amount, "your transfer to " + str(w, "name") + " " + to, ref);
      out.addProperty("cust_name", str(w, "name"));
      return out;
    }
    JsonObject a = r.bank.find("agents", to, "number");
    if (!r.svc.equals("ATW") && a == null) throw new Fail(2, "The agent number " + to + " was not found.");
    double step = r.bank.cfgNum("withdrawalMultiple");
    if (step > 0 && amount % step != 0) throw new Fail(2, "Withdrawals must be in multiples of " + Bank.money(step) + ".");
    what = a == null ? "ATM withdrawal" : "Agent withdrawal " + str(a, "name");
    String ref = r.pay(c, src, amount, what, to, MISC), token = String.format("%06d", r.bank.random.nextInt(1000000));
    r.bank.sendSms(c.msisdn, "Your cash withdrawal token is " + token + ". Ref " + ref + ".");
    return r.done(c, src, amount, "your " + what.toLowerCase() + " (token " + token + ")", ref);
  }

  /** Recipient checks before paying: a wallet's registered name, a bill's amount due, an agent's name. */
  static JsonObject lookup(Req r) {
    Customer c = r.session();
    String to = r.get("recipientAcc");
    if (r.svc.equals("BPSFETCH")) {
      JsonObject b = r.bank.find("billers", r.get("merchant_code"), "code", "BID", "paybill");
      Double due = b == null ? null : r.bank.billsDue.get(str(b, "code") + "|" + to);
      if (due == null) throw new Fail(2, "Dear customer, we are sorry we could not fetch your bill.");
      return Req.ok(Bank.amt(due));
    }
    if (r.svc.equals("MPB2BVALIDATE")) {
      JsonObject a = r.bank.find("agents", to, "number");
      if (a == null) throw new Fail(2, "The agent number " + to + " was not found.");
      return Req.ok(str(a, "number") + "*" + str(a, "store") + "*" + str(a, "name") + "*" + str(a, "location"));
    }
    to = Bank.normalize(to, r.dialcode());
    JsonObject w = r.bank.find("wallets", to, "msisdn");
    if (w == null) throw new Fail(2, "The number " + to + " is not registered for mobile money.");
    JsonObject out = r.receipt(r.bank.nextRef(), "The number " + to + " is registered to " + str(w, "name") + ".");
    out.addProperty("cust_name", str(w, "name"));
    Access.putKeys(r, out, c.msisdn);
    return out;
  }

  static JsonObject billPayment(Req r) {
    Customer c = r.auth();
    Account src = r.source(c);
    double amount = r.amount();
    String code = r.svc.equals("RRA") ? "RRA" : r.get("merchant_code"), ref = r.get("recipientAcc");
    JsonObject b = r.bank.find("billers", code, "code", "BID", "paybill", "name");
    if (b == null && r.svc.startsWith("MB2B")) {
      b = r.bank.find("billers", ref, "paybill");
      if (b == null) b = r.bank.find("merchants", ref, "id", "code");
      JsonObject a = r.bank.find("agents", ref, "number");
      if (b == null && a != null) b = Req.obj("code", "FLOAT" + ref, "name", str(a, "name"));
    }
    if (b == null) throw new Fail(2, "The biller " + code + " was not found.");
    String key = str(b, "code") + "|" + ref;
    if (str(b, "kind").equals("presentment") && !r.bank.billsDue.containsKey(key)) {
      throw new Fail(2, "The account " + ref + " was not found at " + str(b, "name") + ".");
    }
    String tx = r.pay(c, src, amount, str(b, "name") + " " + ref, ref, BILLS);
    Account collect = r.bank.accounts.get(str(b, "account"));
    if (collect != null) r.bank.post(collect, amount, "Payment " + ref + " by " + c.name, r.svc, tx, src.num, BILLS);
    if (r.bank.billsDue.containsKey(key)) r.bank.billsDue.put(key, Math.max(0, r.bank.billsDue.get(key) - amount));
    if (yes(r.get("saveacc"))) addBill(r, c, str(b, "code"), ref, r.get("recipientname"));
    JsonObject out = r.done(c, src, amount, "your payment to " + str(b, "name") + " for " + ref, tx);
    out.addProperty("cust_name", str(b, "name"));
    return out;
  }

  static JsonObject school(Req r) {
    String[] target = r.get("recipientAcc").split("\\^", 2), d = r.get("extra").split("\\*", -1);
    boolean payinst = r.svc.equals("PAYINST"), loan = payinst && part(d, 0).equals("LOAN"), momo = payinst && part(d, 0).equals("MPESA");
    Customer c = momo ? r.session() : r.auth();
    String code = target.length == 2 ? target[0] : payinst ? part(d, 2) : r.get("schoolid");
    JsonObject inst = r.bank.find("institutions", code, "institutionCode", "paymentCode");
    String student = payinst ? feeReference(inst, part(d, 5)) : target[target.length - 1];
    JsonObject s = r.bank.find("schools", code, "code", "id");
    if (s == null && r.svc.equals("LKARO") && !r.get("schoolid").isEmpty()) {
      s = r.bank.find("schools", r.get("schoolid"), "id");
      student = target[0];
    }
    if (s == null && inst != null) s = Req.obj("code", str(inst, "institutionCode"), "name", str(inst, "institutionName"), "acc", str(inst, "account"));
    if (s == null) throw new Fail(2, "The school or institution " + code + " was not found.");
    Account src = loan ? Lending.feeLoan(r, c) : momo ? null : r.source(c);
    double amount = r.amount();
    if (momo && amount <= 0) throw new Fail(2, "Please enter a valid amount.");
    String what = "Fees " + str(s, "name") + " " + student;
    String ref = momo ? r.bank.nextRef() : loan ? r.bank.post(src, -amount, what, r.svc, r.bank.nextRef(), student, FEES).ref : r.pay(c, src, amount, what, student, FEES), acc = str(s, "code") + "^" + student;
    Account collect = r.bank.accounts.get(str(s, "acc"));
    if (collect != null) r.bank.post(collect, amount, "Fees for " + student + " by " + c.name, r.svc, ref, momo ? c.msisdn : src.num, FEES);
    if (payinst && !r.get("saveacc").matches("0?")) saveRecipient(r, c, r.get("extra"), acc);
    else if (yes(r.get("saveacc"))) {
      boolean known = false;
      for (JsonElement e : c.schools) known |= str(e.getAsJsonObject(), "acc").equals(acc);
      if (!known) c.schools.add(Req.obj("id", s.get("id"), "name", str(s, "name"), "acc", acc, "logo", str(s, "logo"),
          "schacclabel", str(s, "schacclabel"), "msisdn", str(s, "msisdn"), "studreg", student, "studname", target.length == 2 && target[0].equals(student) ? target[1] : ""));
    }
    String paid = "your fees payment to " + str(s, "name") + " for " + student;
    JsonObject out = momo ? r.receipt(ref, "Dear " + c.name.split(" ")[0] + ", " + paid + " of " + r.bank.cur() + " " + Bank.money(amount) + " from mobile money " + c.msisdn + " was successful. Ref " + ref + ".")
        : r.done(c, src, amount, paid, ref);
    if (r.svc.equals("PAYINST")) Access.putKeys(r, out, c.msisdn);
    return out;
  }

  /** The app sends the payment type ("name,code" from the institution's paymentType) with the student's reference appended. */
  static String feeReference(JsonObject inst, String typeAndRef) {
    if (inst != null) for (String type : str(inst, "paymentType").split("\\^")) if (typeAndRef.startsWith(type)) return typeAndRef.substring(type.length());
    return typeAndRef;
  }

  static JsonObject remittance(Req r) {
    Customer c = r.auth();
    Account dest = r.source(c);
    String mtcn = r.get("recipientAcc");
    JsonObject m = r.bank.find("remittances", mtcn, "mtcn");
    if (m == null) throw new Fail(2, "No remittance was found with reference " + mtcn + ".");
    if (m.get("paid").getAsBoolean()) throw new Fail(2, "This remittance has already been paid.");
    if (!str(m, "receiver").equals(c.msisdn)) throw new Fail(2, "This remittance is not addressed to you.");
    double amount = m.get("amount").getAsDouble(), paid = r.bank.convert(amount, str(m, "currency"), dest.currency);
    if (Math.abs(r.amount() - paid) > 0.005 || !r.get("extra").equalsIgnoreCase(str(m, "country"))) {
      throw new Fail(2, "The amount or the country does not match remittance " + mtcn + ".");
    }
    r.otp(c, 0);
    String ref = r.bank.nextRef();
    r.bank.post(dest, paid, "Remittance from " + str(m, "sender"), r.svc, ref, mtcn, TRANSFERS);
    m.addProperty("paid", true);
    JsonObject out = r.receipt(ref, str(m, "currency") + " " + Bank.money(amount) + " from " + str(m, "sender") + " has been credited to "
        + Req.mask(dest.num) + ". Ref " + ref + ".");
    out.addProperty("cust_name", str(m, "sender"));
    return out;
  }

  static Customer qrOwner(Bank b, String number) {
    for (Customer c : b.customers.values()) if (c.mvisa && c.mvisaNumber.equals(number)) return c;
    return null;
  }

  static JsonObject qrPayment(Req r) {
    Customer c = r.auth();
    if (!c.mvisa) throw new Fail(801, "You are not registered for QR payments.");
    Account src = r.bank.accounts.containsKey(r.get("userAcc")) ? r.source(c) : r.own(c, c.mvisaPrimary);
    String to = r.get("recipientAcc"), name;
    Account dest;
    for (JsonElement e : c.recipients) if (str(e.getAsJsonObject(), "id").equals(to)) to = str(e.getAsJsonObject(), "acc");
    if (r.svc.equals("MVISASEND")) {
      Customer payee = qrOwner(r.bank, to);
      if (payee == null) throw new Fail(2, "The QR number " + to + " was not found.");
      dest = r.bank.accounts.get(payee.mvisaPrimary);
      name = payee.name;
    } else {
      JsonObject m = r.bank.find("merchants", to, "id", "code");
      if (m == null) throw new Fail(2, "The merchant " + to + " was not found.");
      if (r.svc.equals("MVISACASHOUT") != str(m, "kind").equals("agent")) throw new Fail(2, "This QR code cannot be used for this payment.");
      dest = r.bank.accounts.get(str(m, "account"));
      name = str(m, "name");
    }
    double amount = r.amount();
    String ref = r.pay(c, src, amount, "QR payment to " + name, to, SHOPPING);
    if (dest != null) r.bank.post(dest, r.bank.convert(amount, src.currency, dest.currency), "QR payment from " + c.name, r.svc, ref, src.num, SHOPPING);
    if (r.svc.equals("MVISASEND")) saveRecipient(r, c, r.svc + "*" + name, to);
    JsonObject out = r.done(c, src, amount, "your payment to " + name, ref);
    out.addProperty("cust_name", name);
    return out;
  }

  static JsonObject qrProfile(Req r) {
    Customer c = r.svc.equals("MVISAPES") ? r.session() : r.auth();
    if (r.svc.equals("MVISAPES")) return c.mvisa ? Req.reply(815, "Registered for QR payments.") : Req.reply(801, "Not registered for QR payments.");
    if (!c.mvisa) throw new Fail(801, "You are not registered for QR payments.");
    String to = r.get("recipientAcc");
    if (r.svc.equals("MVISACHGACC")) {
      c.mvisaPrimary = r.own(c, to).num;
      return Req.ok("Account " + Req.mask(to) + " is now your primary QR payments account.");
    }
    Customer payee = qrOwner(r.bank, to);
    JsonObject m = r.bank.find("merchants", to, "id", "code");
    if (payee == null && m == null) throw new Fail(2, "The QR number " + to + " was not found.");
    String name = !r.get("extra").isEmpty() ? r.get("extra") : payee != null ? payee.name : str(m, "name");
    c.recipients.add(Req.obj("id", ++r.bank.seq, "name", "MVISASEND*" + name, "acc", to));
    return Req.ok(name + " has been added to your payees.");
  }

  static JsonObject interbankLookup(Req r) {
    r.session();
    String to = r.get("recipientAcc");
    JsonObject banks = new JsonObject();
    String name = null;
    Customer local = r.bank.byMsisdn(to);
    if (local == null) local = r.bank.owner(r.bank.accounts.get(to));
    if (local != null && local.plnk) {
      name = local.name;
      banks.add("0", Req.obj("accBnkId", r.bank.cfg("bankCode"), "accBnkNm", r.bank.cfg("bankName")));
    }
    JsonObject o = r.bank.find("interbankDirectory", to, "id");
    if (o == null) o = r.bank.find("interbankDirectory", Bank.normalize(to, r.dialcode()), "id");
    if (o != null) {
      name = str(o, "name");
      for (JsonElement be : o.getAsJsonArray("banks")) {
        JsonObject b = be.getAsJsonObject();
        banks.add(String.valueOf(banks.size()), Req.obj("accBnkId", str(b, "id"), "accBnkNm", str(b, "name")));
      }
    }
    if (name == null) throw new Fail(2, "No account is linked to " + to + " for instant transfers.");
    JsonObject out = Req.ok("Account found.");
    out.addProperty("accounts", r.bank.crypto.s(banks.toString()));
    out.addProperty("cust_info", r.bank.crypto.s(Req.obj("accCustName", name).toString()));
    return out;
  }

  static JsonObject interbankRegistration(Req r) {
    Customer c = r.auth();
    boolean link = r.svc.equals("PLNKREG");
    if (c.plnk == link) throw new Fail(2, "You are " + (link ? "already" : "not") + " registered for instant transfers.");
    c.plnk = link;
    return Req.ok(link ? "Your number " + c.msisdn + " is now registered for instant transfers." : "Your number has been delinked from instant transfers.");
  }

  static JsonObject recipients(Req r) {
    Customer c = r.session();
    JsonArray out = new JsonArray();
    String kinds = r.svc.endsWith("IFT") ? "IFT IFTMSISDN" : r.svc.endsWith("EFT") ? "EFT RTGS MB2BB PLNKA2A PLNKA2C PLNKA2P"
        : r.svc.endsWith("SWFT") ? "SWIFT" : r.svc.endsWith("INST") ? "PAYINST" : "";
    for (JsonElement e : c.recipients) {
      String kind = e.getAsJsonObject().has("svc") ? str(e.getAsJsonObject(), "svc") : str(e.getAsJsonObject(), "name").split("\\*")[0];
      if (kinds.isEmpty() || (" " + kinds + " ").contains(" " + kind + " ")) out.add(e);
    }
    JsonObject reply = Req.ok(c.plnk ? "1" : "0");
    reply.add("userrec", out);
    return reply;
  }

  static JsonObject deleteRecipient(Req r) {
    Customer c = r.session();
    if (!Bank.remove(c.recipients, r.get("recipientAcc"), "id", "acc")) throw new Fail(2, "The saved recipient was not found.");
    return Req.ok("Deleted successfully.");
  }

  /** A biller as the app's parser reads it; "8" is the charge on each payment to it. */
  static JsonObject catalogueItem(Req r, JsonObject b, double charge) {
    boolean bill = str(b, "kind").equals("presentment");
    return Content.linked(r.base, Req.obj("BID", b.get("BID"), "1", str(b, "code"), "2", str(b, "name"), "3", str(b, "logo"), "4", str(b, "desc"),
        "5", str(b, "category"), "6", bill ? 1 : 0, "7", bill ? 1 : 0, "8", charge, "9", bill ? 1 : 0, "code", str(b, "code")), "3");
  }

  static JsonObject userBill(Req r, JsonObject ub) {
    Bank bank = r.bank;
    JsonObject b = bank.find("billers", str(ub, "biller"), "code");
    Double due = b == null ? null : bank.billsDue.get(str(b, "code") + "|" + str(ub, "ref"));
    return Req.obj("UBAID", ub.get("UBAID"), "1", b == null ? new JsonObject() : catalogueItem(r, b, bank.fee("BPS", due == null ? 0 : due)), "2", str(ub, "ref"), "3", str(ub, "name"),
        "4", str(ub, "schedule").isEmpty() ? 0 : Integer.parseInt(str(ub, "schedule")), "5", Bank.amt(due == null ? 0 : due), "6", str(ub, "updated").isEmpty() ? 0 : Long.parseLong(str(ub, "updated")));
  }

  static void addBill(Req r, Customer c, String biller, String ref, String name) {
    String now = String.valueOf(System.currentTimeMillis());
    for (JsonElement e : c.bills) {
      JsonObject o = e.getAsJsonObject();
      if (str(o, "biller").equals(biller) && str(o, "ref").equals(ref)) {
        o.addProperty("updated", now);
        return;
      }
    }
    c.bills.add(Req.obj("UBAID", ++r.bank.seq, "biller", biller, "ref", ref, "name", name.isEmpty() ? ref : name, "schedule", "", "updated", now));
  }

  /** The biller catalogue and the customer's saved bills (reqtype 1), due-bill reminders (2, 3), saving and deleting a bill. */
  static JsonObject billers(Req r) {
    Customer c = r.session();
    if (r.svc.equals("BPSDELUBA")) {
      if (!Bank.remove(c.bills, r.get("recipientAcc"), "UBAID")) throw new Fail(2, "The bill account was not found.");
      return Req.ok("Bill account deleted.");
    }
    if (r.svc.equals("BPSSAVEUBA")) {
      for (JsonElement e : c.bills) {
        JsonObject o = e.getAsJsonObject();
        if (!str(o, "UBAID").equals(r.get("extra"))) continue;
        for (String[] k : new String[][] {{"ref", "recipientAcc"}, {"name", "extra2"}, {"schedule", "billschedule"}}) o.addProperty(k[0], r.get(k[1]));
        return Req.ok("Bill account saved.");
      }
      throw new Fail(2, "The bill account was not found.");
    }
    int type = r.integer("reqtype", 1);
    if (type == 1) {
      JsonArray list = new JsonArray(), mine = new JsonArray();
      r.bank.arr("billers").forEach(e -> list.add(catalogueItem(r, e.getAsJsonObject(), r.bank.fee("BPS", 0))));
      c.bills.forEach(e -> mine.add(userBill(r, e.getAsJsonObject())));
      JsonObject out = Req.ok("Billers");
      out.addProperty("billrs", list.toString());
      out.addProperty("userbills", mine.toString());
      return out;
    }
    JsonArray due = new JsonArray();
    double total = 0;
    for (JsonElement e : c.bills) {
      JsonObject ub = userBill(r, e.getAsJsonObject()), b = ub.getAsJsonObject("1");
      double amount = Double.parseDouble(str(ub, "5"));
      if (amount <= 0 || type == 2 && due.size() == 1) continue;
      total += amount;
      due.add(Req.obj("1", Req.obj("1", str(b, "2"), "2", str(ub, "3") + " " + str(ub, "2") + " is due", "3",
          str(r.bank.find("billers", str(b, "code"), "code"), "colour")), "2", str(ub, "2"), "3", Bank.amt(amount), "5", Bank.amt(amount)));
    }
    JsonObject out = Req.ok(due.size() == 0 ? "No bills are due." : due.size() + " bill(s) due, total " + Bank.money(total) + ".");
    out.addProperty("DATA", Req.obj("1", due).toString());
    return out;
  }

  /** Schools (reqtype 1 list with the customer's saved students, 2 search, 3 remove a saved student, named by its account or, as the app sends it, its student number) and institutions. */
  static JsonObject schools(Req r) {
    Customer c = r.session();
    JsonArray all = new JsonArray();
    if (r.svc.equals("FTCHINST")) {
      for (JsonElement e : r.bank.arr("institutions")) {
        JsonObject o = e.getAsJsonObject().deepCopy();
        o.remove("account");
        all.add(o);
      }
      JsonObject reply = Req.ok("Institutions");
      reply.add("inst", all);
      return reply;
    }
    String q = r.get("search").toLowerCase();
    for (JsonElement e : r.bank.arr("schools")) {
      JsonObject s = e.getAsJsonObject();
      if (r.integer("reqtype", 1) == 2 && !str(s, "name").toLowerCase().contains(q)) continue;
      all.add(Req.obj("id", s.get("id"), "name", str(s, "name"), "acc", str(s, "code"), "logo", str(s, "logo"),
          "schacclabel", str(s, "schacclabel"), "msisdn", str(s, "msisdn")));
    }
    JsonArray saved = c.schools.deepCopy();
    for (JsonArray list : List.of(all, saved)) list.forEach(e -> Content.linked(r.base, e.getAsJsonObject(), "logo"));
    switch (r.integer("reqtype", 1)) {
      case 2: return Req.ok(all.toString());
      case 3:
        if (!Bank.remove(c.schools, r.get("recipientAcc"), "acc", "studreg")) throw new Fail(2, "The student account was not found.");
        return Req.ok("Student account removed.");
      default:
        JsonObject out = Req.ok(saved.toString());
        out.addProperty("schools", all.toString());
        return out;
    }
  }
}
