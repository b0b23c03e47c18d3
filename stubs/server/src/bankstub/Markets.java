// Stand-in for the bank's backend: forex board, forex accounts and buy/sell (board or negotiated
// rate), stock prices, history and the customer's stock portfolio, and loyalty points (balance,
// enrolment, redemption for airtime, cash or bills).
package bankstub;

import static bankstub.Bank.str;

import bankstub.Bank.Account;
import bankstub.Bank.Customer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Markets {
  static void register() {
    Server.route(Markets::board, "FTCHFOREX", "FTCHSTOCKS");
    Server.route(Markets::createForexAccount, "FXCREATE");
    Server.money(Markets::trade, "FXFTBUY", "FXFTSELL", "FXNEGFTBUY", "FXNEGFTSELL");
    Server.route(Markets::stockHistory, "FTCHSTOCKHIST");
    Server.route(Markets::portfolio, "STCKPORTFOLIO");
    Server.route(Markets::loyalty, "LPBAL", "LENR");
    Server.money(Markets::redeem, "LRAIRT", "LRCSH", "LRBP");
  }

  /** The forex or stock board, under both key cases since the app reads both. */
  static JsonObject board(Req r) {
    JsonArray data = new JsonArray();
    if (r.svc.equals("FTCHFOREX")) r.bank.arr("forex").forEach(e -> data.add(e.deepCopy()));
    else r.bank.arr("stocks").forEach(e -> data.add(stockRow(e.getAsJsonObject())));
    JsonObject out = Req.ok(data.size() + " items.");
    out.add("data", data);
    out.add("DATA", data);
    return out;
  }

  /** Opens an account in a traded currency (currency_type 1-3 USD/EUR/GBP current, 4-6 savings, as the app codes them); the one-time code comes back in the pin field, as the app sends it. */
  static JsonObject createForexAccount(Req r) {
    Customer c = r.session();
    String type = r.get("currency_type").trim(), code = r.get("pin");
    String cur = type.matches("[1-6]") ? new String[] {"USD", "EUR", "GBP"}[(type.charAt(0) - '1') % 3] : type.toUpperCase();
    String kind = type.matches("[4-6]") ? " SAVINGS ACCOUNT" : " CURRENT ACCOUNT";
    if (r.bank.rate(cur) == null) throw new Fail(2, "We do not open accounts in " + cur + ".");
    for (Account a : c.accounts) if (a.active && a.currency.equals(cur)) throw new Fail(2, "You already have a " + cur + " account: " + a.num + ".");
    Bank.Otp o = r.bank.pendingOtp(c.msisdn, "FXCREATE", null);
    if (o == null || !o.code.equals(code)) {
      if (o == null && !code.isEmpty()) r.checkPin(c, code);
      o = r.bank.issueOtp(c, c.msisdn, "FXCREATE", r.bank.otpText("FXCREATE"));
      JsonObject out = Req.reply(301, "An authorization code has been sent to you by SMS.");
      out.addProperty("authID", o.ref);
      out.addProperty("svc_auth_ref", o.ref);
      return out;
    }
    r.bank.otps.remove(o.ref);
    JsonObject types = r.bank.data.getAsJsonObject("forexAccountTypes");
    String key = type.matches("[4-6]") ? cur + " SAVINGS" : cur;
    Account a = r.bank.newAccount(c, "", types.has(key) ? str(types, key) : "8", cur + kind, cur);
    double amount = r.amount();
    String ref = r.bank.nextRef();
    Account src = r.bank.accounts.get(r.get("userAcc"));
    if (amount > 0 && src != null && c.msisdn.equals(src.owner)) {
      double cost = Math.round(amount * r.bank.rate(cur).get("5").getAsDouble() * 100) / 100.0;
      r.debit(src, r.bank.convert(cost, r.bank.cur(), src.currency), "Buy " + cur + " " + Bank.money(amount), a.num, Payments.TRANSFERS, ref);
      r.bank.post(a, amount, "Opening deposit", r.svc, ref, src.num, Payments.TRANSFERS);
    }
    return r.receipt(ref, "Your " + cur + " account " + a.num + " has been opened.");
  }

  static JsonObject trade(Req r) {
    Customer c = r.auth();
    boolean buy = r.svc.contains("BUY");
    Account base = r.own(c, r.get("userAcc")), fx = r.own(c, r.get("recipientAcc"));
    JsonObject board = r.bank.rate(fx.currency);
    if (fx.currency.equals(base.currency) || board == null) throw new Fail(2, "Please pick a traded foreign currency account.");
    double rate = board.get(buy ? "5" : "4").getAsDouble(), amount = r.amount();
    if (r.svc.contains("NEG")) {
      double deal = r.num("dealRate");
      if (deal <= 0 || Math.abs(deal - rate) / rate > r.bank.cfgNum("negotiationBand") / 100) {
        throw new Fail(2, "The negotiated rate " + deal + " is outside today's band. Please contact your dealer.");
      }
      rate = deal;
    }
    double local = Math.round(amount * rate * 100) / 100.0, inBase = r.bank.convert(local, r.bank.cur(), base.currency);
    r.afford(buy ? base : fx, buy ? inBase : amount);
    r.otp(c, local);
    String ref = r.bank.nextRef(), what = (buy ? "Bought " : "Sold ") + fx.currency + " " + Bank.money(amount) + " at " + rate;
    r.debit(buy ? base : fx, buy ? inBase : amount, what, (buy ? fx : base).num, Payments.TRANSFERS, ref);
    r.bank.post(buy ? fx : base, buy ? amount : inBase, what, r.svc, ref, (buy ? base : fx).num, Payments.TRANSFERS);
    return r.receipt(ref, what + " (" + r.bank.cur() + " " + Bank.money(local) + "). " + fx.currency + " balance " + Bank.money(fx.balance) + ". Ref " + ref + ".");
  }

  static JsonObject stockRow(JsonObject s) {
    return Req.obj("1", s.get("id"), "2", str(s, "name"), "3", str(s, "code"), "4", s.get("previous"), "5", s.get("price"),
        "6", Math.round((s.get("price").getAsDouble() / s.get("previous").getAsDouble() - 1) * 10000) / 100.0, "7", str(s, "updated"));
  }

  /** A stock's daily prices, newest first (the app charts them in reverse), with the change on the day before. */
  static JsonObject stockHistory(Req r) {
    JsonObject s = r.bank.find("stocks", r.get("extra"), "id", "code");
    if (s == null) throw new Fail(2, "The stock " + r.get("extra") + " was not found.");
    JsonArray out = new JsonArray();
    JsonArray history = s.getAsJsonArray("history");
    for (int i = history.size() - 1; i >= 0; i--) {
      double price = history.get(i).getAsJsonObject().get("price").getAsDouble();
      double before = i == 0 ? price : history.get(i - 1).getAsJsonObject().get("price").getAsDouble(), change = price - before;
      out.add(Req.obj("1", i + 1, "2", str(s, "name"), "3", str(s, "code"), "4", price, "5", Math.round(change * 100) / 100.0,
          "6", Math.round(change / before * 10000) / 100.0, "7", str(history.get(i).getAsJsonObject(), "date")));
    }
    JsonObject reply = Req.ok(out.size() + " prices.");
    reply.add("data", out);
    return reply;
  }

  static JsonArray portfolioRows(Bank b, Customer c) {
    JsonArray out = new JsonArray();
    for (JsonElement e : c.portfolio) {
      JsonObject p = e.getAsJsonObject(), s = b.find("stocks", str(p, "ticker"), "code");
      if (s == null) continue;
      JsonObject row = stockRow(s);
      double shares = p.get("shares").getAsDouble();
      Req.put(row, "8", (long) shares);
      Req.put(row, "9", p.get("id").getAsLong());
      Req.put(row, "10", p.get("price"));
      Req.put(row, "11", str(p, "date").isEmpty() ? "" : str(p, "date") + " 00:00:00");
      out.add(row);
    }
    return out;
  }

  /** reqtype 1 add "stock name*shares*cost per share*yyyy-MM-dd", 2 edit "trade id*shares*cost per share*yyyy-MM-dd", 3 delete "trade id", 4 list. */
  static JsonObject portfolio(Req r) {
    Customer c = r.session();
    String[] x = r.get("extra").split("\\*", -1);
    int type = r.integer("reqtype", 4);
    if (type == 3 && !Bank.remove(c.portfolio, x[0], "id")) throw new Fail(2, "The trade was not found.");
    if (type == 1 || type == 2) {
      double shares = x.length > 1 && x[1].matches("[0-9.]+") ? Double.parseDouble(x[1]) : 0;
      if (shares < 1) throw new Fail(2, "Please enter the number of shares.");
      JsonObject row = null, s = type == 1 ? r.bank.find("stocks", x[0], "name", "code", "id") : null;
      for (JsonElement e : c.portfolio) if (str(e.getAsJsonObject(), "id").equals(x[0])) row = e.getAsJsonObject();
      if (type == 1) {
        if (s == null) throw new Fail(2, "The stock " + x[0] + " was not found.");
        c.portfolio.add(row = Req.obj("id", ++r.bank.seq, "ticker", str(s, "code")));
      } else if (row == null) {
        throw new Fail(2, "The trade was not found.");
      }
      double price = x.length > 2 && x[2].matches("[0-9.]+") ? Double.parseDouble(x[2]) : 0;
      String date = x.length > 3 ? x[3].trim() : "";
      if (!date.isEmpty() && !date.matches("\\d{4}-\\d{2}-\\d{2}")) throw new Fail(2, "Please enter the date as day, month and year.");
      row.addProperty("shares", (long) shares);
      row.addProperty("price", price > 0 ? price : r.bank.find("stocks", str(row, "ticker"), "code").get("price").getAsDouble());
      row.addProperty("date", date);
    }
    JsonObject out = Req.ok(type == 3 ? "The trade has been deleted." : type == 4 ? c.portfolio.size() + " trades." : "The trade has been saved.");
    out.addProperty("stocks", portfolioRows(r.bank, c).toString());
    return out;
  }

  static String points(Bank b, Customer c) {
    double rate = b.data.getAsJsonObject("profile").get("redeemcashrate").getAsDouble();
    return "You have " + String.format("%,d", c.points) + " points, worth " + b.cur() + " " + Bank.money(c.points * rate) + ".";
  }

  static JsonObject loyalty(Req r) {
    Customer c = r.auth();
    boolean enrol = r.svc.equals("LENR");
    if (c.loyalty == enrol) throw new Fail(2, "You are " + (enrol ? "already" : "not") + " enrolled in the loyalty programme.");
    if (enrol) {
      c.loyalty = true;
      c.points += (int) r.bank.cfgNum("welcomePoints");
    }
    JsonObject out = Req.ok((enrol ? "Welcome to the loyalty programme. " : "") + points(r.bank, c));
    if (!enrol) out.addProperty("status_desc", c.points + "*" + c.redeemed);
    return out;
  }

  static JsonObject redeem(Req r) {
    Customer c = r.auth();
    if (!c.loyalty) throw new Fail(2, "You are not enrolled in the loyalty programme.");
    String key = r.svc.equals("LRAIRT") ? "redeemairtrate" : r.svc.equals("LRCSH") ? "redeemcashrate" : "redeempaybillrate";
    double rate = r.bank.data.getAsJsonObject("profile").get(key).getAsDouble(), amount = r.amount();
    if (amount <= 0) throw new Fail(2, "Please enter a valid amount.");
    int needed = (int) Math.ceil(amount / rate);
    if (needed > c.points) throw new Fail(2, "You need " + needed + " points. " + points(r.bank, c));
    String target = r.get("recipientAcc");
    JsonObject b = r.svc.equals("LRBP") ? r.bank.find("billers", r.get("merchant_code"), "code", "BID", "paybill") : null;
    if (r.svc.equals("LRBP") && b == null) throw new Fail(2, "The biller was not found.");
    Account a = r.svc.equals("LRCSH") ? r.source(c) : null;
    r.otp(c, amount);
    String ref = r.bank.nextRef();
    c.points -= needed;
    c.redeemed += needed;
    if (b != null) {
      String k = str(b, "code") + "|" + target;
      if (r.bank.billsDue.containsKey(k)) r.bank.billsDue.put(k, Math.max(0, r.bank.billsDue.get(k) - amount));
      target = "paid to " + str(b, "name") + " " + target;
    } else if (a != null) {
      r.bank.post(a, amount, "Loyalty points redeemed (" + needed + ")", r.svc, ref, "", Payments.MISC);
      target = "cash to " + Req.mask(a.num);
    } else {
      target = "airtime for " + Bank.normalize(target.isEmpty() ? c.msisdn : target, r.dialcode());
    }
    return r.receipt(ref, "You have redeemed " + needed + " points for " + r.bank.cur() + " " + Bank.money(amount) + " " + target + ". "
        + points(r.bank, c) + " Ref " + ref + ".");
  }
}
