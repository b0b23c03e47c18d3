// Stand-in for the bank's backend: the home screen's start-up data (INIT) and the content the
// information screens show - news, offers, deals, products, tariffs, terms, tutorials, branches,
// properties, destinations, bank codes, the social feed and the video list - filtered, sorted
// and paged from the items in data.json.
package bankstub;

import bankstub.Bank.Customer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class Content {
    static void register() {
        Server.route(Content::init, "INIT");
        Server.route(Content::deals, "FTCHDEALS");
        Server.route(Content::offers, "FTCHOFFERS");
        Server.route(Content::locations, "FTCHBANKLOC");
        Server.route(Content::properties, "FTCHPROPERTIES");
        Server.route(Content::newsFeed, "FTCHNEWS");
        Server.route(Content::newsDigest, "INVST:fetchNews", "INVST:fetchHeadlines");
        Server.route(Content::lead, "INVST:registerCustomer");
        Server.route(Content::applyNow, "INVST:ApplyNowProducts");
        Server.route(Content::products, "INVST:FetchProducts");
        Server.route(Content::bundles, "INVST:biasharaSmart");
        Server.route(Content::promotions, "INVST:FetchOffers");
        Server.route(Content::terms, "INVST:FetchTerms", "INVST:FetchTermsTz");
        Server.route(Content::tariffs, "INVST:fetchTariff");
        Server.route(Content::tutorial, "INVST:fetchTutorial");
        Server.route(Content::destinations, "INVST:FetchDestinations", "INVST:FetchNearByDestinations");
        Server.route(Content::bankCodes, "SEARCH:fetchMarkets");
        Server.route(Content::social, "SOCMED:index");
    }

    static String s(JsonObject o, String k) {
        return Bank.str(o, k);
    }

    static double d(JsonObject o, String k) {
        return o.has(k) ? o.get(k).getAsDouble() : 0;
    }

    static List<JsonObject> items(Bank b, String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : b.arr(key)) out.add(e.getAsJsonObject());
        return out;
    }

    static boolean matches(JsonObject o, String q, String... keys) {
        if (q == null || q.isEmpty()) return true;
        for (String k : keys) if (s(o, k).toLowerCase().contains(q.toLowerCase())) return true;
        return false;
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * p / 2), 2)
                + Math.cos(lat1 * p) * Math.cos(lat2 * p) * Math.pow(Math.sin((lng2 - lng1) * p / 2), 2);
        return 12742 * Math.asin(Math.sqrt(a));
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static JsonObject offerItem(JsonObject o) {
        return Req.obj("1", o.get("id"), "2", s(o, "title"), "3", s(o, "icon"), "4", s(o, "url"), "5", s(o, "subtitle"),
                "6", s(o, "message"), "7", s(o, "cta1"), "8", s(o, "cta2"), "9", s(o, "footer"));
    }

    static JsonObject dealItem(JsonObject o) {
        JsonArray opts = o.has("options") ? o.getAsJsonArray("options") : new JsonArray();
        List<String> parts = new ArrayList<>();
        opts.forEach(e -> parts.add(e.getAsString()));
        return Req.obj("1", s(o, "title"), "2", s(o, "vendorPhone"), "3", s(o, "vendor"), "4", s(o, "vendorPhone"), "5", s(o, "description"),
                "6", String.join("*", parts), "7", s(o, "id"), "8", s(o, "category"), "9", s(o, "image"), "10", s(o, "price"),
                "11", d(o, "updated"), "id", o.get("id"));
    }

    static String tariffString(Bank b, boolean cards) {
        List<String> out = new ArrayList<>();
        for (JsonObject t : items(b, "tariffs")) {
            if (t.has("card") && t.get("card").getAsBoolean() != cards || !t.has("card") && cards) continue;
            out.add(s(t, "svc") + "*" + s(t, "type") + "*" + s(t, "rate") + (t.has("bands") ? "*" + s(t, "bands") : ""));
        }
        return String.join(",", out);
    }

    static JsonObject init(Req r) {
        Bank b = r.bank;
        Customer c = b.byMsisdn(r.get("msisdn"));
        if (c != null && !c.msisdn.equals(b.devices.get(r.get("phone_id")))) c = null;
        r.customer = c;
        JsonObject profile = b.data.getAsJsonObject("profile").deepCopy();
        profile.addProperty("limits", b.cfg("currency") + " " + Bank.money(b.cfgNum("maxTransaction")) + " per transaction");
        JsonArray saved = new JsonArray(), unpaid = new JsonArray();
        if (c != null) {
            for (JsonElement e : c.bills) {
                JsonObject ub = Payments.userBill(b, e.getAsJsonObject());
                saved.add(ub);
                if (Double.parseDouble(s(ub, "5")) > 0) unpaid.add(ub.getAsJsonObject("1"));
            }
        }
        String message = profile + "^^" + b.data.getAsJsonArray("durations") + "^^" + tariffString(b, false) + "^^" + saved + "^^" + unpaid
                + "^^" + tariffString(b, true);
        JsonObject out = Req.ok(message);
        JsonArray offers = new JsonArray(), deals = new JsonArray(), stocks = new JsonArray();
        items(b, "offers").forEach(o -> offers.add(offerItem(o)));
        items(b, "deals").forEach(o -> deals.add(dealItem(o)));
        items(b, "stocks").forEach(o -> stocks.add(Markets.stockRow(o)));
        out.addProperty("offers", offers.toString());
        out.addProperty("offers_header", b.cfg("offersHeader"));
        out.addProperty("deals", deals.toString());
        out.add("forex", b.data.getAsJsonArray("forex"));
        out.add("stocks", stocks);
        if (c != null) {
            if (c.portfolio.size() > 0) out.addProperty("stockportfolio", Markets.portfolioRows(b, c).toString());
            out.addProperty("sqk", c.questions.size() > 0 ? "1" : "0");
            out.addProperty("forcesecquesupdate", c.questions.size() > 0 ? 0 : 1);
            out.addProperty("psk", c.plnk ? "1" : "0");
            if (!r.raw("extra2").isEmpty()) c.limits.addProperty("pushToken", r.raw("extra2"));
        }
        return out;
    }

    static JsonObject deals(Req r) {
        List<JsonObject> list = items(r.bank, "deals");
        String[] since = r.get("search").split("\\*");
        double lat = r.num("lat"), lng = r.num("lng");
        switch (r.integer("reqtype", 1)) {
            case 2: list.sort(Comparator.comparingDouble(o -> d(o, "price"))); break;
            case 3: list.sort(Comparator.comparingDouble(o -> -d(o, "price"))); break;
            case 4: list.sort(Comparator.comparingDouble(o -> km(lat, lng, d(o, "lat"), d(o, "lng")))); break;
            default: list.sort(Comparator.comparingDouble(o -> -d(o, "updated")));
        }
        if (since.length > 2 && since[2].matches("\\d+")) {
            long after = Long.parseLong(since[2]);
            list.removeIf(o -> o.get("id").getAsLong() <= after);
        }
        JsonArray data = new JsonArray(), vendors = new JsonArray(), cats = new JsonArray(), prices = new JsonArray();
        List<String> seenV = new ArrayList<>(), seenC = new ArrayList<>();
        for (JsonObject o : list) {
            data.add(dealItem(o));
            if (!seenV.contains(s(o, "vendor"))) {
                seenV.add(s(o, "vendor"));
                vendors.add(Req.obj("1", seenV.size(), "2", s(o, "vendor")));
            }
            if (!seenC.contains(s(o, "category"))) {
                seenC.add(s(o, "category"));
                cats.add(Req.obj("1", seenC.size(), "2", s(o, "category")));
            }
        }
        int i = 0;
        for (JsonElement e : r.bank.arr("priceRanges")) prices.add(Req.obj("1", ++i, "2", e.getAsString()));
        if (data.size() == 0) throw new Fail(2, "There are no new deals at the moment.");
        JsonObject out = Req.ok(data.size() + " deals.");
        out.addProperty("data", data.toString());
        out.addProperty("vendors", vendors.toString());
        out.addProperty("categories", cats.toString());
        out.addProperty("pricerange", prices.toString());
        return out;
    }

    static JsonObject offers(Req r) {
        JsonArray out = new JsonArray();
        items(r.bank, "offers").forEach(o -> out.add(offerItem(o)));
        if (out.size() == 0) throw new Fail(2, "There are no offers at the moment.");
        JsonObject reply = Req.ok(out.size() + " offers.");
        reply.addProperty("data", out.toString());
        return reply;
    }

    static JsonObject locations(Req r) {
        double lat = r.num("lat"), lng = r.num("lng");
        List<JsonObject> list = items(r.bank, "branches");
        if (r.integer("reqtype", 101) == 103) list.removeIf(o -> !matches(o, r.get("search"), "name", "desc", "area"));
        else list.removeIf(o -> km(lat, lng, d(o, "lat"), d(o, "lng")) > r.bank.cfgNum("nearbyKm"));
        list.sort(Comparator.comparingDouble(o -> km(lat, lng, d(o, "lat"), d(o, "lng"))));
        JsonArray data = new JsonArray();
        for (JsonObject o : list) {
            data.add(Req.obj("1", o.get("id"), "2", o.get("kind"), "3", s(o, "name"), "4", s(o, "desc"), "5", d(o, "lat"), "6", d(o, "lng"),
                    "7", s(o, "phone"), "8", s(o, "hours"), "9", String.format("%.1f km", km(lat, lng, d(o, "lat"), d(o, "lng")))));
        }
        JsonObject out = Req.ok(data.size() == 0 ? "No branches, ATMs or agents were found." : data.size() + " places.");
        out.add("data", data);
        return out;
    }

    static JsonObject properties(Req r) {
        double lat = r.num("lat"), lng = r.num("lng");
        List<JsonObject> list = items(r.bank, "properties");
        String type = r.get("search");
        if (!type.isEmpty() && !type.equals("0")) list.removeIf(o -> !s(o, "cat").equalsIgnoreCase(type) && !matches(o, type, "name", "loc"));
        list.sort(Comparator.comparingDouble(o -> km(lat, lng, d(o, "lat"), d(o, "lng"))));
        JsonArray data = new JsonArray();
        for (JsonObject o : list) {
            JsonObject p = new JsonObject();
            for (String k : new String[] {"id", "cat", "name", "desc", "phone", "email", "price", "link", "img", "loc", "imgurl", "cur", "lat", "lng"}) {
                p.addProperty(k, s(o, k));
            }
            data.add(p);
        }
        JsonObject out = Req.ok(data.size() + " properties.");
        out.add("data", data);
        return out;
    }

    static List<JsonObject> news(Req r, String cat, long lastId, String search) {
        List<JsonObject> list = items(r.bank, "news");
        list.removeIf(o -> !cat.isEmpty() && !cat.equals("0") && !s(o, "cat").equals(cat));
        list.removeIf(o -> lastId > 0 && o.get("id").getAsLong() >= lastId);
        list.removeIf(o -> !matches(o, search, "title", "body", "hashtag"));
        list.sort(Comparator.comparingLong(o -> -o.get("id").getAsLong()));
        return list.subList(0, Math.min(list.size(), (int) r.bank.cfgNum("pageSize")));
    }

    static JsonObject newsFeed(Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject o : news(r, r.get("reqtype"), (long) r.num("lastid"), r.get("search"))) {
            data.add(Req.obj("1", o.get("id"), "4", s(o, "body"), "5", s(o, "catName"), "6", s(o, "cat"), "7", s(o, "image"),
                    "8", s(o, "hashtag"), "9", s(o, "updated"), "10", s(o, "created")));
        }
        JsonObject out = Req.ok(data.size() + " stories.");
        out.add("data", data);
        return out;
    }

    static JsonObject newsDigest(Req r) {
        boolean headlines = r.raw("task").equals("fetchHeadlines");
        String cat = headlines ? r.get("NEWSCATID") : r.get("CATID");
        if (cat.equals(r.bank.cfg("investNewsCategory"))) cat = "";
        JsonArray data = new JsonArray();
        for (JsonObject o : news(r, cat, (long) r.num("LASTID"), "")) {
            data.add(Req.obj("1", o.get("id"), "4", s(o, "title"), "5", s(o, "summary"), "6", s(o, "url"), "8", s(o, "image")));
        }
        if (headlines && r.has("MSISDN") && r.has("REGID")) {
            Customer c = r.bank.byMsisdn(r.get("MSISDN"));
            if (c != null) c.limits.addProperty("pushToken", r.raw("REGID"));
        }
        JsonObject out = Req.ok(data.size() + " stories.");
        out.addProperty(headlines ? "NEWS" : "DATA", data.toString());
        return out;
    }

    static JsonObject lead(Req r) {
        String phone = r.get("PHONE_NO");
        if (!Bank.normalize(phone, r.dialcode()).matches("\\d{11,15}")) throw new Fail(2, "Please enter a valid phone number.");
        int type = r.integer("TYPE", 1);
        JsonArray leads = r.bank.data.has("leads") ? r.bank.data.getAsJsonArray("leads") : new JsonArray();
        r.bank.data.add("leads", leads);
        String ref = r.bank.nextRef();
        leads.add(Req.obj("ref", ref, "type", type, "phone", phone, "names", r.get("NAMES"), "email", r.get("EMAIL"),
                "id", r.get("ID_NUMBER"), "narration", r.get("NARRATION")));
        String what = type == 1 ? "account opening request" : type == 2 ? "loan request" : "request to be contacted";
        return Req.ok("Thank you" + (r.get("NAMES").isEmpty() ? "" : " " + r.get("NAMES").split(" ")[0]) + ". Your " + what
                + " has been received (ref " + ref + "). We will call you on " + phone + ".");
    }

    static JsonObject applyNow(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : items(r.bank, "products")) {
            out.add(Req.obj("1", p.get("id"), "2", s(p, "name"), "3", s(p, "code"), "4", p.has("active") && !p.get("active").getAsBoolean() ? 0 : 1));
        }
        JsonObject reply = Req.ok(out.size() + " products.");
        reply.add("DATA", out);
        return reply;
    }

    static JsonObject products(Req r) {
        String cat = r.get("CATCODE");
        JsonArray out = new JsonArray();
        for (JsonObject g : items(r.bank, "productCategories")) {
            if (!cat.isEmpty() && !s(g, "code").equalsIgnoreCase(cat)) continue;
            JsonArray list = new JsonArray();
            for (JsonObject p : items(r.bank, "products")) {
                if (!s(p, "category").equalsIgnoreCase(s(g, "code"))) continue;
                list.add(Req.obj("name", s(p, "name"), "type", s(p, "type"), "image_url", s(p, "image"), "link", s(p, "link"),
                        "benefits", s(p, "benefits"), "reqs", s(p, "requirements")));
            }
            out.add(Req.obj("name", s(g, "name"), "tag", s(g, "tag"), "summary", s(g, "summary"), "image_url", s(g, "image"), "items", list));
        }
        JsonObject reply = Req.ok(out.size() + " categories.");
        reply.add("data", out);
        return reply;
    }

    static JsonObject bundles(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject p : items(r.bank, "bundles")) out.add(p.deepCopy());
        JsonObject reply = Req.ok(out.size() + " bundles.");
        reply.add("data", out);
        return reply;
    }

    static JsonObject promotions(Req r) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items(r.bank, "offers")) out.add(Req.obj("1", s(o, "url"), "2", s(o, "icon"), "3", s(o, "title")));
        JsonObject reply = Req.ok(out.size() + " offers.");
        reply.addProperty("data", out.toString());
        return reply;
    }

    static JsonObject terms(Req r) {
        JsonObject t = r.bank.data.getAsJsonObject("terms");
        String product = r.get("PRODUCT"), key = r.raw("task").endsWith("Tz") ? "255" : "254";
        String text = t.has(product) ? s(t, product) : s(t, "default");
        JsonObject reply = Req.ok("Terms and conditions");
        reply.add("DATA", Req.obj("terms", text.replace("{country}", key.equals("255") ? "Tanzania" : "Kenya")
                .replace("{bank}", r.bank.cfg("bankName"))));
        return reply;
    }

    static JsonObject tariffs(Req r) {
        String q = r.get("search");
        JsonArray out = new JsonArray();
        String cur = r.bank.cfg("currency");
        for (JsonObject t : items(r.bank, "tariffs")) {
            if (!matches(t, q, "name", "svc")) continue;
            int type = t.get("type").getAsInt();
            String charge = d(t, "rate") == 0 ? "Free" : type == 1 ? cur + " " + Bank.money(d(t, "rate"))
                    : type == 2 ? String.format("%.2f", d(t, "rate") * 100) + "% of the amount" : "";
            if (type >= 3 && d(t, "rate") != 0) {
                List<String> bands = new ArrayList<>();
                for (String band : s(t, "bands").split("\\^")) {
                    String[] b = band.split("[-:]");
                    bands.add(cur + " " + Bank.money(Double.parseDouble(b[0])) + " - " + Bank.money(Double.parseDouble(b[1])) + ": "
                            + (type == 3 ? cur + " " + Bank.money(Double.parseDouble(b[2])) : String.format("%.2f", Double.parseDouble(b[2]) * 100) + "%"));
                }
                charge = String.join("; ", bands);
            }
            out.add(Req.obj("service", s(t, "name"), "charge", charge));
        }
        JsonObject reply = Req.ok(out.size() == 0 ? "No charges match your search." : "Charges as at " + Bank.date(System.currentTimeMillis(), "dd/MM/yyyy") + ".");
        reply.add("DATA", out);
        return reply;
    }

    static JsonObject tutorial(Req r) {
        JsonObject t = r.bank.data.getAsJsonObject("tutorials");
        String type = r.get("TYPE");
        if (!t.has(type)) throw new Fail(2, "There is no guide for this service yet.");
        JsonObject reply = Req.ok("Guide");
        reply.addProperty("DATA", s(t, type));
        return reply;
    }

    static JsonObject destinations(Req r) {
        boolean nearby = r.raw("task").equals("FetchNearByDestinations");
        List<JsonObject> list = items(r.bank, "destinations");
        String cat = r.get("CATID");
        double lat = nearby ? r.num("LAT") : r.num("CURLAT"), lng = nearby ? r.num("LONG") : r.num("CURLNG");
        if (nearby) {
            String self = r.get("DEST_ID");
            list.removeIf(o -> s(o, "id").equals(self));
            for (JsonObject o : items(r.bank, "destinations")) {
                if (s(o, "id").equals(self)) {
                    lat = d(o, "lat");
                    lng = d(o, "lng");
                }
            }
        }
        if (!cat.isEmpty() && !cat.equals("0")) list.removeIf(o -> !s(o, "cat").equals(cat));
        list.removeIf(o -> !matches(o, r.get("search"), "title", "location", "description"));
        final double la = lat, ln = lng;
        list.sort(Comparator.comparingDouble(o -> km(la, ln, d(o, "lat"), d(o, "lng"))));
        JsonArray out = new JsonArray();
        String[] keys = {"id", "cat", "title", "location", "description", "lat", "lng", "email", "phone", "image", "images", "price", "currency", "link"};
        for (JsonObject o : list) {
            JsonObject row = new JsonObject();
            for (int i = 0; i < keys.length; i++) Req.put(row, String.valueOf(i + 1), i < 2 ? o.get(keys[i]) : s(o, keys[i]));
            out.add(row);
        }
        JsonObject reply = Req.ok(out.size() + " places.");
        reply.add("DATA", out);
        return reply;
    }

    static JsonObject bankCodes(Req r) {
        String q = r.get("search"), q2 = r.get("search2");
        int type = r.integer("searchtype", 1);
        JsonArray out = new JsonArray();
        for (JsonObject b : items(r.bank, "banks")) {
            boolean hit = type == 2 ? matches(b, q, "swiftcode", "bankcode") : matches(b, q, "bank", "country");
            if (!hit || !matches(b, q2, "code", "branch", "country")) continue;
            out.add(Req.obj("bank", s(b, "bank"), "bankcode", s(b, "bankcode"), "swiftcode", s(b, "swiftcode"), "code", s(b, "code"),
                    "countrycode", s(b, "countrycode"), "country", s(b, "country"), "relation", b.get("relation")));
        }
        JsonObject reply = Req.ok(out.size() + " banks.");
        reply.add("bcodes", out);
        return reply;
    }

    static JsonObject social(Req r) {
        String network = r.integer("CATID", 201) == 201 ? "201" : "202";
        JsonArray out = new JsonArray();
        for (JsonObject o : items(r.bank, "social")) {
            if (!s(o, "network").equals(network)) continue;
            out.add(Req.obj("1", o.get("id"), "3", s(o, "title"), "4", s(o, "body"), "5", s(o, "url"), "6", s(o, "image"), "7", s(o, "date"),
                    "8", s(o, "small"), "9", s(o, "big"), "10", s(o, "user")));
        }
        JsonObject reply = Req.ok(out.size() + " posts.");
        reply.add("DATA", out);
        return reply;
    }

    /** GET /videos[?key=playlist]: the video screen's list in the shape it reads (id.videoId or snippet.resourceId.videoId). */
    static JsonObject videos(Map<String, String> q) {
        String playlist = q.getOrDefault("key", "");
        JsonArray out = new JsonArray();
        for (JsonObject v : items(Server.bank, "videos")) {
            if (!playlist.isEmpty() && !s(v, "playlist").equals(playlist)) continue;
            JsonObject id = Req.obj("videoId", s(v, "id"));
            JsonObject snippet = Req.obj("title", s(v, "title"), "publishedAt", s(v, "published"), "resourceId", id,
                    "thumbnails", Req.obj("high", Req.obj("url", s(v, "image"))));
            out.add(Req.obj("id", id, "snippet", snippet));
        }
        return Req.obj("items", out);
    }
}
