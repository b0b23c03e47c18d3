// Stand-in for the bank's backend: forex board, forex accounts and buy/sell (board or negotiated
// rate), stock prices, history and the customer's stock portfolio, and loyalty points (balance,
// enrolment, redemption for airtime, cash or bills).
package bankstub;

import bankstub.Bank.Account;
import bankstub.Bank.Customer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Iterator;

final class Markets {
    static void register() {
        Server.route(Markets::forexBoard, "FTCHFOREX");
        Server.route(Markets::createForexAccount, "FXCREATE");
        Server.money(Markets::trade, "FXFTBUY", "FXFTSELL", "FXNEGFTBUY", "FXNEGFTSELL");
        Server.route(Markets::stocks, "FTCHSTOCKS");
        Server.route(Markets::stockHistory, "FTCHSTOCKHIST");
        Server.route(Markets::portfolio, "STCKPORTFOLIO");
        Server.route(Markets::points, "LPBAL");
        Server.route(Markets::enrol, "LENR");
        Server.money(Markets::redeem, "LRAIRT", "LRCSH", "LRBP");
    }

    static JsonObject both(JsonArray data) {
        JsonObject out = Req.ok(data.size() + " items.");
        out.add("data", data);
        out.add("DATA", data);
        return out;
    }

    static JsonObject forexBoard(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.bank.arr("forex")) out.add(e.getAsJsonObject().deepCopy());
        return both(out);
    }

    static String fxType(Bank b, String currency) {
        JsonObject t = b.data.getAsJsonObject("forexAccountTypes");
        return t.has(currency) ? t.get(currency).getAsString() : "8";
    }

    static JsonObject createForexAccount(Req r) {
        Customer c = r.session();
        String cur = r.get("currency_type").trim().toUpperCase();
        if (r.bank.rate(cur) == null) throw new Fail(2, "We do not open accounts in " + cur + ".");
        for (Account a : c.accounts) {
            if (a.active && a.currency.equals(cur) && !a.type.equals("4")) throw new Fail(2, "You already have a " + cur + " account: " + a.num + ".");
        }
        String code = r.get("pin");
        Bank.Otp o = r.bank.pendingOtp(c.msisdn, "FXCREATE", null);
        if (o == null || !o.code.equals(code)) {
            if (o == null && !code.equals(c.pin) && !code.isEmpty()) r.checkPin(c, code);
            o = r.bank.issueOtp(c, c.msisdn, "FXCREATE", r.bank.data.getAsJsonObject("otpSms").get("FXCREATE").getAsString());
            JsonObject out = Req.reply(301, "An authorization code has been sent to you by SMS.");
            out.addProperty("authID", o.ref);
            out.addProperty("svc_auth_ref", o.ref);
            return out;
        }
        r.bank.otps.remove(o.ref);
        Account a = r.bank.newAccount(c, "", fxType(r.bank, cur), cur + " CURRENT ACCOUNT", cur);
        double amount = r.amount();
        String ref = r.bank.nextRef();
        Account src = r.bank.accounts.get(r.get("userAcc"));
        if (amount > 0 && src != null && c.msisdn.equals(src.owner)) {
            double cost = Math.round(amount * r.bank.rate(cur).get("5").getAsDouble() * 100) / 100.0;
            Payments.debit(r, src, r.bank.convert(cost, r.bank.cfg("currency"), src.currency), "Buy " + cur + " " + Bank.money(amount), a.num, Payments.TRANSFERS, ref);
            r.bank.post(a, amount, "Opening deposit", r.svc, ref, src.num, Payments.TRANSFERS);
        }
        return r.receipt(ref, "Your " + cur + " account " + a.num + " has been opened.");
    }

    static JsonObject trade(Req r) {
        Customer c = r.auth();
        boolean buy = r.svc.contains("BUY");
        Account base = r.own(c, buy ? r.get("userAcc") : r.get("recipientAcc"));
        Account fx = r.own(c, buy ? r.get("recipientAcc") : r.get("userAcc"));
        if (fx.currency.equals(base.currency)) throw new Fail(2, "Please pick a foreign currency account.");
        JsonObject board = r.bank.rate(fx.currency);
        if (board == null) throw new Fail(2, fx.currency + " is not traded.");
        double rate = board.get(buy ? "5" : "4").getAsDouble();
        if (r.svc.contains("NEG")) {
            double deal = r.num("dealRate");
            if (deal <= 0) throw new Fail(2, "The negotiated deal " + r.get("dealRef") + " has no rate.");
            if (Math.abs(deal - rate) / rate > r.bank.cfgNum("negotiationBand") / 100) {
                throw new Fail(2, "The negotiated rate " + deal + " is outside today's band. Please contact your dealer.");
            }
            rate = deal;
        }
        double amount = r.amount();
        if (amount <= 0) throw new Fail(2, "Please enter a valid amount.");
        double local = Math.round(amount * rate * 100) / 100.0;
        if (buy) Payments.afford(r, base, r.bank.convert(local, r.bank.cfg("currency"), base.currency));
        else Payments.afford(r, fx, amount);
        r.otp(c, local);
        String ref = r.bank.nextRef();
        String what = (buy ? "Bought " : "Sold ") + fx.currency + " " + Bank.money(amount) + " at " + rate;
        if (buy) {
            Payments.debit(r, base, r.bank.convert(local, r.bank.cfg("currency"), base.currency), what, fx.num, Payments.TRANSFERS, ref);
            r.bank.post(fx, amount, what, r.svc, ref, base.num, Payments.TRANSFERS);
        } else {
            Payments.debit(r, fx, amount, what, base.num, Payments.TRANSFERS, ref);
            r.bank.post(base, r.bank.convert(local, r.bank.cfg("currency"), base.currency), what, r.svc, ref, fx.num, Payments.TRANSFERS);
        }
        return r.receipt(ref, what + " (" + r.bank.cfg("currency") + " " + Bank.money(local) + "). " + fx.currency + " balance "
                + Bank.money(fx.balance) + ". Ref " + ref + ".");
    }

    static JsonObject stockRow(JsonObject s) {
        return Req.obj("1", s.get("id"), "2", Bank.str(s, "name"), "3", Bank.str(s, "code"), "4", s.get("previous"), "5", s.get("price"),
                "6", Math.round((s.get("price").getAsDouble() / s.get("previous").getAsDouble() - 1) * 10000) / 100.0, "7", Bank.str(s, "updated"));
    }

    static JsonObject stock(Bank b, String key) {
        for (JsonElement e : b.arr("stocks")) {
            JsonObject s = e.getAsJsonObject();
            if (Bank.str(s, "id").equals(key) || Bank.str(s, "code").equalsIgnoreCase(key)) return s;
        }
        return null;
    }

    static JsonObject stocks(Req r) {
        JsonArray out = new JsonArray();
        for (JsonElement e : r.bank.arr("stocks")) out.add(stockRow(e.getAsJsonObject()));
        return both(out);
    }

    static JsonObject stockHistory(Req r) {
        JsonObject s = stock(r.bank, r.get("extra"));
        if (s == null) throw new Fail(2, "The stock " + r.get("extra") + " was not found.");
        JsonArray out = new JsonArray();
        int i = 0;
        for (JsonElement e : s.getAsJsonArray("history")) {
            JsonObject h = e.getAsJsonObject();
            double price = h.get("price").getAsDouble();
            out.add(Req.obj("1", ++i, "2", Bank.str(s, "name"), "3", Bank.str(s, "code"), "4", price * 100, "5", price,
                    "6", Math.round(price * (1 - r.bank.cfgNum("stockSellCharge") / 100) * 100) / 100.0, "7", Bank.str(h, "date")));
        }
        JsonObject reply = Req.ok(out.size() + " prices.");
        reply.add("data", out);
        return reply;
    }

    static JsonArray portfolioRows(Bank b, Customer c) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.portfolio) {
            JsonObject p = e.getAsJsonObject(), s = stock(b, Bank.str(p, "ticker"));
            if (s == null) continue;
            JsonObject row = stockRow(s);
            row.addProperty("8", p.get("shares").getAsDouble());
            row.addProperty("9", p.get("price").getAsDouble());
            row.addProperty("10", Bank.str(p, "id"));
            row.addProperty("11", Math.round(p.get("shares").getAsDouble() * s.get("price").getAsDouble() * 100) / 100.0);
            out.add(row);
        }
        return out;
    }

    static JsonObject portfolio(Req r) {
        Customer c = r.session();
        String[] x = r.get("extra").split("\\*", -1);
        switch (r.integer("reqtype", 4)) {
            case 1: case 2: {
                if (x.length < 3) throw new Fail(2, "Incomplete stock details.");
                JsonObject s = stock(r.bank, x[0]);
                double shares = Double.parseDouble(x[2].isEmpty() ? "0" : x[2]);
                if (shares <= 0) throw new Fail(2, "Please enter the number of shares.");
                double price = x[1].matches("[0-9.]+") ? Double.parseDouble(x[1]) : 0;
                JsonObject row = null;
                for (JsonElement e : c.portfolio) if (Bank.str(e.getAsJsonObject(), "id").equals(x[0])) row = e.getAsJsonObject();
                if (r.integer("reqtype", 4) == 1) {
                    if (s == null) throw new Fail(2, "The stock " + x[0] + " was not found.");
                    row = Req.obj("id", "T" + (++r.bank.seq), "ticker", Bank.str(s, "code"));
                    c.portfolio.add(row);
                } else if (row == null) {
                    throw new Fail(2, "The holding was not found.");
                }
                row.addProperty("shares", shares);
                row.addProperty("price", price > 0 ? price : stock(r.bank, Bank.str(row, "ticker")).get("price").getAsDouble());
                break;
            }
            case 3: {
                boolean removed = false;
                for (Iterator<JsonElement> it = c.portfolio.iterator(); it.hasNext(); ) {
                    if (Bank.str(it.next().getAsJsonObject(), "id").equals(x[0])) {
                        it.remove();
                        removed = true;
                    }
                }
                if (!removed) throw new Fail(2, "The holding was not found.");
                break;
            }
            default:
        }
        JsonObject out = Req.ok("Portfolio updated.");
        out.addProperty("stocks", portfolioRows(r.bank, c).toString());
        return out;
    }

    static String pointsText(Bank b, Customer c) {
        double rate = b.data.getAsJsonObject("profile").get("redeemcashrate").getAsDouble();
        return "You have " + String.format("%,d", c.points) + " points, worth " + b.cfg("currency") + " " + Bank.money(c.points * rate) + ".";
    }

    static JsonObject points(Req r) {
        Customer c = r.auth();
        if (!c.loyalty) throw new Fail(2, "You are not enrolled in the loyalty programme.");
        return Req.ok(pointsText(r.bank, c));
    }

    static JsonObject enrol(Req r) {
        Customer c = r.auth();
        if (c.loyalty) throw new Fail(2, "You are already enrolled in the loyalty programme.");
        c.loyalty = true;
        c.points += (int) r.bank.cfgNum("welcomePoints");
        return Req.ok("Welcome to the loyalty programme. " + pointsText(r.bank, c));
    }

    static JsonObject redeem(Req r) {
        Customer c = r.auth();
        if (!c.loyalty) throw new Fail(2, "You are not enrolled in the loyalty programme.");
        JsonObject profile = r.bank.data.getAsJsonObject("profile");
        String key = r.svc.equals("LRAIRT") ? "redeemairtrate" : r.svc.equals("LRCSH") ? "redeemcashrate" : "redeempaybillrate";
        double rate = profile.get(key).getAsDouble(), amount = r.amount();
        if (amount <= 0) throw new Fail(2, "Please enter a valid amount.");
        int needed = (int) Math.ceil(amount / rate);
        if (needed > c.points) throw new Fail(2, "You need " + needed + " points. " + pointsText(r.bank, c));
        String target = r.get("recipientAcc");
        JsonObject b = r.svc.equals("LRBP") ? Payments.biller(r.bank, r.get("merchant_code")) : null;
        if (r.svc.equals("LRBP") && b == null) throw new Fail(2, "The biller was not found.");
        r.otp(c, amount);
        String ref = r.bank.nextRef();
        c.points -= needed;
        if (b != null) {
            String k = Bank.str(b, "code") + "|" + target;
            if (r.bank.billsDue.containsKey(k)) r.bank.billsDue.put(k, Math.max(0, r.bank.billsDue.get(k) - amount));
            target = Bank.str(b, "name") + " " + target;
        }
        if (r.svc.equals("LRCSH")) {
            Account a = r.source(c);
            r.bank.post(a, amount, "Loyalty points redeemed (" + needed + ")", r.svc, ref, "", Payments.MISC);
            target = Req.mask(a.num);
        } else if (r.svc.equals("LRAIRT")) {
            target = Bank.normalize(target.isEmpty() ? c.msisdn : target, r.dialcode());
        }
        return r.receipt(ref, "You have redeemed " + needed + " points for " + r.bank.cfg("currency") + " " + Bank.money(amount)
                + (r.svc.equals("LRAIRT") ? " airtime for " : r.svc.equals("LRCSH") ? " cash to " : " paid to ") + target + ". "
                + pointsText(r.bank, c) + " Ref " + ref + ".");
    }
}
