// Stand-in for the bank's backend: the home screen's start-up data (INIT) and the content the
// information screens show - news, offers, deals, products, tariffs, terms, tutorials, branches,
// properties, destinations, bank codes, the social feed and the video list - filtered, sorted
// and paged from the items in data.json.
package bankstub;

import static bankstub.Bank.str;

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
    Server.route(Content::offers, "FTCHOFFERS", "INVST:FetchOffers");
    Server.route(Content::places, "FTCHBANKLOC", "FTCHPROPERTIES", "INVST:FetchDestinations", "INVST:FetchNearByDestinations");
    Server.route(Content::news, "FTCHNEWS", "INVST:fetchNews", "INVST:fetchHeadlines", "SOCMED:index");
    Server.route(Content::lead, "INVST:registerCustomer");
    Server.route(Content::products, "INVST:ApplyNowProducts", "INVST:FetchProducts", "INVST:biasharaSmart");
    Server.route(Content::texts, "INVST:FetchTerms", "INVST:FetchTermsTz", "INVST:fetchTutorial");
    Server.route(Content::tariffs, "INVST:fetchTariff");
    Server.route(Content::bankCodes, "SEARCH:fetchMarkets");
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
    for (String k : keys) if (str(o, k).toLowerCase().contains(q.toLowerCase())) return true;
    return false;
  }

  static double km(double lat1, double lng1, JsonObject o) {
    double p = Math.PI / 180, lat2 = d(o, "lat"), a = Math.pow(Math.sin((lat2 - lat1) * p / 2), 2)
        + Math.cos(lat1 * p) * Math.cos(lat2 * p) * Math.pow(Math.sin((d(o, "lng") - lng1) * p / 2), 2);
    return 12742 * Math.asin(Math.sqrt(a));
  }

  /** Copies the item's values under the wire's keys: keys[i] goes out as "i+1" when numbered, else under its own name. */
  static JsonObject pick(JsonObject o, boolean numbered, String... keys) {
    JsonObject out = new JsonObject();
    for (int i = 0; i < keys.length; i++) {
      JsonElement v = o.get(keys[i]);
      out.add(numbered ? String.valueOf(i + 1) : keys[i], v == null ? new com.google.gson.JsonPrimitive("") : v.deepCopy());
    }
    return out;
  }

  static JsonObject reply(String key, JsonElement data, boolean asString) {
    JsonObject out = Req.ok((data.isJsonArray() ? data.getAsJsonArray().size() + " items." : "OK"));
    if (asString) out.addProperty(key, data.toString());
    else out.add(key, data);
    return out;
  }

  static JsonArray offerList(Req r) {
    JsonArray a = new JsonArray();
    items(r.bank, "offers").forEach(o -> a.add(linked(r.base, pick(o, true, "title", "message", "icon", "subtitle", "footer", "url", "cta2"), "3")));
    return a;
  }

  /** A value that starts with "/" (or each such part of a list split by "," or "#") goes out as a link to the address the request came to. */
  static JsonObject linked(String base, JsonObject row, String... keys) {
    for (String key : keys) {
      String value = str(row, key), link = value.replaceAll("(^|[,#])/", "$1" + base);
      if (!link.equals(value)) row.addProperty(key, link);
    }
    return row;
  }

  /** A deal as AppUtils.parse_statement reads it: title, vendor, description, image*options, link, phone, id, category, vendor, price, updated. */
  static JsonObject dealItem(Req r, JsonObject o) {
    JsonObject row = linked(r.base, pick(o, true, "title", "vendor", "description", "image", "url", "vendorPhone", "id", "category", "vendor", "price", "updated"), "4");
    List<String> parts = new ArrayList<>(List.of(str(row, "4")));
    if (o.has("options")) o.getAsJsonArray("options").forEach(e -> parts.add(e.getAsString()));
    row.addProperty("4", String.join("*", parts));
    return row;
  }

  static String tariffString(Bank b, boolean cards) {
    List<String> out = new ArrayList<>();
    for (JsonObject t : items(b, "tariffs")) {
      if (!t.has("svc") || cards && !(t.has("card") && t.get("card").getAsBoolean())) continue;
      out.add(str(t, "svc") + "*" + str(t, "type") + "*" + str(t, "rate") + (t.has("interest") ? "^" + str(t, "interest") : "") + (t.has("bands") ? "*" + str(t, "bands") : ""));
    }
    return String.join(",", out);
  }

  /** Start-up data: profile^^durations^^tariffs^^saved bills^^unpaid billers^^card tariffs, offers, deals, boards; personal parts for an activated device. */
  static JsonObject init(Req r) {
    Bank b = r.bank;
    Customer c = b.byMsisdn(r.get("msisdn"));
    if (c != null && !c.msisdn.equals(b.devices.get(r.get("phone_id")))) c = null;
    r.customer = c;
    JsonObject profile = b.data.getAsJsonObject("profile").deepCopy();
    linked(r.base, profile, profile.keySet().toArray(new String[0]));
    long max = (long) b.cfgNum("maxTransaction");
    profile.addProperty("limits", b.cur() + "*10*" + max + ",USD*1*" + max / 100 + ",GBP*1*" + max / 100 + ",EURO*1*" + max / 100);
    JsonArray saved = new JsonArray(), unpaid = new JsonArray(), deals = new JsonArray(), stocks = new JsonArray();
    if (c != null) {
      for (JsonElement e : c.bills) {
        JsonObject ub = Payments.userBill(r, e.getAsJsonObject());
        saved.add(ub);
        if (Double.parseDouble(str(ub, "5")) > 0) unpaid.add(ub.getAsJsonObject("1"));
      }
    }
    JsonObject out = Req.ok(profile + "^^" + b.data.getAsJsonArray("durations") + "^^" + tariffString(b, false) + "^^" + saved + "^^" + unpaid
        + "^^" + tariffString(b, true));
    items(b, "deals").forEach(o -> deals.add(dealItem(r, o)));
    items(b, "stocks").forEach(o -> stocks.add(Markets.stockRow(o)));
    out.addProperty("offers", offerList(r).toString());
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

  /** reqtype 1 newest, 2 cheapest, 3 dearest, 4 nearest; search "lastFetch*lastUpdate*dealId*offerId" skips deals already seen. */
  /** Deals sorted by reqtype (1 nearest, 2 newest, 3 cheapest, 4 dearest), filtered by search "category*vendor*..." (ids from the lists sent, 0 = all). */
  static JsonObject deals(Req r) {
    List<JsonObject> all = items(r.bank, "deals"), list = new ArrayList<>(all);
    String[] filter = r.get("search").split("\\*");
    double lat = r.num("lat"), lng = r.num("lng");
    int sort = r.integer("reqtype", 1);
    list.sort(Comparator.comparingDouble(o -> sort == 1 ? km(lat, lng, o) : sort == 3 ? d(o, "price") : sort == 4 ? -d(o, "price") : -d(o, "updated")));
    List<String> cats = new ArrayList<>(), vendors = new ArrayList<>();
    double low = Double.MAX_VALUE, high = 0;
    for (JsonObject o : all) {
      if (!cats.contains(str(o, "category"))) cats.add(str(o, "category"));
      if (!vendors.contains(str(o, "vendor"))) vendors.add(str(o, "vendor"));
      low = Math.min(low, d(o, "price"));
      high = Math.max(high, d(o, "price"));
    }
    int cat = filter.length > 1 && filter[0].matches("\\d+") ? Integer.parseInt(filter[0]) : 0;
    int vendor = filter.length > 1 && filter[1].matches("\\d+") ? Integer.parseInt(filter[1]) : 0;
    list.removeIf(o -> cat > 0 && cats.indexOf(str(o, "category")) + 1 != cat || vendor > 0 && vendors.indexOf(str(o, "vendor")) + 1 != vendor);
    if (list.isEmpty()) throw new Fail(2, "There are no deals matching your choice at the moment.");
    JsonArray data = new JsonArray(), vendorList = new JsonArray(), catList = new JsonArray();
    for (JsonObject o : list) data.add(dealItem(r, o));
    for (String c : cats) catList.add(Req.obj("1", catList.size() + 1, "2", c));
    for (String v : vendors) vendorList.add(Req.obj("1", vendorList.size() + 1, "2", v));
    JsonObject out = reply("data", data, true);
    out.addProperty("vendors", vendorList.toString());
    out.addProperty("categories", catList.toString());
    out.addProperty("pricerange", (long) low + "*" + (long) Math.ceil(high));
    return out;
  }

  static JsonObject offers(Req r) {
    if (r.svc.equals("FTCHOFFERS")) return reply("data", offerList(r), true);
    JsonArray a = new JsonArray();
    items(r.bank, "offers").forEach(o -> a.add(linked(r.base, pick(o, true, "url", "icon", "title"), "2")));
    return reply("data", a, true);
  }

  /** Branches/ATMs/agents (nearby or by search), properties (by type) and destinations (by category, nearby another one), nearest first. */
  static JsonObject places(Req r) {
    String task = r.raw("task");
    boolean dest = task.contains("Destinations"), props = r.svc.equals("FTCHPROPERTIES");
    List<JsonObject> list = items(r.bank, dest ? "destinations" : props ? "properties" : "branches");
    double lat = r.num(dest ? "CURLAT" : "lat"), lng = r.num(dest ? "CURLNG" : "lng");
    String q = r.get("search"), cat = r.get("CATID");
    if (task.equals("FetchNearByDestinations")) {
      JsonObject self = r.bank.find("destinations", r.get("DEST_ID"), "id");
      lat = self == null ? r.num("LAT") : d(self, "lat");
      lng = self == null ? r.num("LONG") : d(self, "lng");
      list.removeIf(o -> str(o, "id").equals(r.get("DEST_ID")));
    }
    final double la = lat, ln = lng;
    if (dest) list.removeIf(o -> !cat.isEmpty() && !cat.equals("0") && !str(o, "cat").equals(cat) || !matches(o, q, "title", "location", "description"));
    else if (props) list.removeIf(o -> !q.isEmpty() && !q.equals("0") && !str(o, "cat").equalsIgnoreCase(q) && !matches(o, q, "name", "loc"));
    else if (r.integer("reqtype", 101) == 103) list.removeIf(o -> !matches(o, q, "name", "desc", "area"));
    else list.removeIf(o -> km(la, ln, o) > r.bank.cfgNum("nearbyKm"));
    list.sort(Comparator.comparingDouble(o -> km(la, ln, o)));
    JsonArray data = new JsonArray();
    for (JsonObject o : list) {
      if (dest) data.add(linked(r.base, pick(o, true, "id", "cat", "title", "location", "description", "lat", "lng", "email", "phone", "image", "images", "price", "currency", "link"), "10", "11"));
      else if (props) data.add(linked(r.base, pick(o, false, "id", "cat", "name", "desc", "phone", "email", "price", "link", "img", "loc", "imgurl", "cur", "lat", "lng"), "imgurl"));
      else {
        JsonObject row = pick(o, true, "id", "kind", "name", "desc", "lat", "lng", "phone", "email");
        row.addProperty("9", String.format("%.1f km", km(la, ln, o)));
        data.add(row);
      }
    }
    return reply(dest ? "DATA" : "data", data, false);
  }

  /**
   * The news feed (category, newer than lastid, search), the news digest and headlines, and the social feed. A story goes out
   * as the article screen reads it: 1 id, 2 category, 3 category name, 4 title, 5 summary, 6 body, 7 date, 8 image(s), 9 link, 10 video.
   */
  static JsonObject news(Req r) {
    String task = r.raw("task");
    if (r.svc.equals("SOCMED")) {
      JsonArray out = new JsonArray();
      String network = r.integer("CATID", 201) == 201 ? "201" : "202";
      for (JsonObject o : items(r.bank, "social")) {
        if (str(o, "network").equals(network)) out.add(linked(r.base, pick(o, true, "id", "network", "title", "body", "url", "message", "date", "small", "big", "user"), "8", "9"));
      }
      return reply("DATA", out, false);
    }
    boolean feed = r.svc.equals("FTCHNEWS");
    String cat = feed ? r.get("reqtype") : r.get(task.equals("fetchHeadlines") ? "NEWSCATID" : "CATID"), q = r.get("search");
    long last = (long) r.num(feed ? "lastid" : "LASTID");
    List<JsonObject> list = items(r.bank, "news");
    list.removeIf(o -> !cat.isEmpty() && !cat.equals("0") && !cat.equals("101") && !cat.equals("102") && !cat.equals("500005") && !cat.equals(r.bank.cfg("investNewsCategory")) && !str(o, "cat").equals(cat)
        || last > 0 && o.get("id").getAsLong() <= last || !matches(o, q, "title", "body", "hashtag"));
    list.sort(Comparator.comparingLong(o -> -o.get("id").getAsLong()));
    JsonArray data = new JsonArray();
    for (JsonObject o : list.subList(0, Math.min(list.size(), (int) r.bank.cfgNum("pageSize")))) {
      data.add(linked(r.base, pick(o, true, "id", "cat", "catName", "title", "summary", "body", "updated", "image", "url", "video"), "8"));
    }
    if (task.equals("fetchHeadlines") && r.has("MSISDN") && r.has("REGID") && r.bank.byMsisdn(r.get("MSISDN")) != null) {
      r.bank.byMsisdn(r.get("MSISDN")).limits.addProperty("pushToken", r.raw("REGID"));
    }
    return feed ? reply("data", data, false) : reply(task.equals("fetchHeadlines") ? "NEWS" : "DATA", data, true);
  }

  static JsonObject lead(Req r) {
    String phone = r.get("PHONE_NO"), names = r.get("NAMES");
    if (!Bank.normalize(phone, r.dialcode()).matches("\\d{11,15}")) throw new Fail(2, "Please enter a valid phone number.");
    int type = r.integer("TYPE", 1);
    if (!r.bank.data.has("leads")) r.bank.data.add("leads", new JsonArray());
    String ref = r.bank.nextRef();
    r.bank.data.getAsJsonArray("leads").add(Req.obj("ref", ref, "type", type, "phone", phone, "names", names, "email", r.get("EMAIL"),
        "id", r.get("ID_NUMBER"), "narration", r.get("NARRATION")));
    return Req.ok("Thank you" + (names.isEmpty() ? "" : " " + names.split(" ")[0]) + ". Your "
        + (type == 1 ? "account opening request" : type == 2 ? "loan request" : "request to be contacted") + " has been received (ref " + ref
        + "). We will call you on " + phone + (type == 2 && !r.get("NARRATION").isEmpty() ? " about " + r.get("NARRATION") : "") + ".");
  }

  /** Products to apply for, products by category (CATCODE), and the business bundles. */
  static JsonObject products(Req r) {
    String task = r.raw("task"), cat = r.get("CATCODE");
    JsonArray out = new JsonArray();
    if (task.equals("biasharaSmart")) {
      r.bank.arr("bundles").forEach(e -> out.add(linked(r.base, e.getAsJsonObject().deepCopy(), "image_url")));
      return reply("data", out, false);
    }
    if (task.equals("ApplyNowProducts")) {
      for (JsonObject p : items(r.bank, "products")) {
        out.add(Req.obj("1", p.get("id"), "2", str(p, "name"), "3", str(p, "code"), "4", p.has("active") && !p.get("active").getAsBoolean() ? 0 : 1));
      }
      return reply("DATA", out, false);
    }
    for (JsonObject g : items(r.bank, "productCategories")) {
      if (!cat.isEmpty() && !str(g, "code").equalsIgnoreCase(cat)) continue;
      JsonArray list = new JsonArray();
      for (JsonObject p : items(r.bank, "products")) {
        if (str(p, "category").equalsIgnoreCase(str(g, "code"))) list.add(linked(r.base, pick(p, false, "name", "type", "image_url", "link", "benefits", "reqs"), "image_url"));
      }
      JsonObject row = linked(r.base, pick(g, false, "name", "tag", "summary", "image_url"), "image_url");
      row.add("items", list);
      out.add(row);
    }
    return reply("data", out, false);
  }

  /** Terms by product (with the country the task names) and tutorial pages by type. */
  static JsonObject texts(Req r) {
    if (r.raw("task").equals("fetchTutorial")) {
      JsonObject t = r.bank.data.getAsJsonObject("tutorials");
      if (!t.has(r.get("TYPE"))) throw new Fail(2, "There is no guide for this service yet.");
      return reply("DATA", t.get(r.get("TYPE")), false);
    }
    JsonObject t = r.bank.data.getAsJsonObject("terms");
    String text = str(t, t.has(r.get("PRODUCT")) ? r.get("PRODUCT") : "default");
    return reply("DATA", Req.obj("terms", text.replace("{country}", r.raw("task").endsWith("Tz") ? "Tanzania" : "Kenya")
        .replace("{bank}", r.bank.cfg("bankName"))), false);
  }

  static JsonObject tariffs(Req r) {
    JsonArray out = new JsonArray();
    String cur = r.bank.cur();
    int category = r.integer("TYPE", 0);
    for (JsonObject t : items(r.bank, "tariffs")) {
      if (category > 0 && d(t, "cat") != category || !matches(t, r.get("search"), "name", "svc")) continue;
      int type = t.get("type").getAsInt();
      List<String> charge = new ArrayList<>();
      if (d(t, "rate") == 0) charge.add("Free");
      else if (type == 2 && t.has("per")) charge.add(cur + " " + Bank.money(d(t, "rate")) + " per " + str(t, "per"));
      else if (type == 6 && !t.has("bands")) charge.add(String.format("%.2f%% of the amount, then %.2f%% a month", d(t, "rate"), d(t, "interest") * 100));
      else if (type < 3) charge.add(type == 1 ? cur + " " + Bank.money(d(t, "rate")) : String.format("%.2f%% of the amount", d(t, "rate") * 100));
      else {
        for (String band : str(t, "bands").split("\\^")) {
          String[] b = band.split("[-:]");
          double v = type == 6 ? Double.parseDouble(b[3]) + Double.parseDouble(b[4]) : Double.parseDouble(b[2]);
          charge.add(cur + " " + Bank.money(Double.parseDouble(b[0])) + " - " + Bank.money(Double.parseDouble(b[1])) + ": "
              + (type == 4 ? String.format("%.2f%%", v * 100) : cur + " " + Bank.money(v)));
        }
      }
      out.add(Req.obj("service", str(t, "name"), "charge", String.join("; ", charge)));
    }
    JsonObject reply = reply("DATA", out, false);
    reply.addProperty("STATUS_MESSAGE", out.size() == 0 ? "No charges match your search." : "Charges as at " + Bank.date(System.currentTimeMillis(), "dd/MM/yyyy") + ".");
    return reply;
  }

  static JsonObject bankCodes(Req r) {
    JsonArray out = new JsonArray();
    for (JsonObject b : items(r.bank, "banks")) {
      boolean hit = r.integer("searchtype", 1) == 2 ? matches(b, r.get("search"), "swiftcode", "bankcode") : matches(b, r.get("search"), "bank", "country");
      if (hit && matches(b, r.get("search2"), "countrycode", "dialcode", "country")) out.add(pick(b, false, "bank", "bankcode", "swiftcode", "code", "countrycode", "country", "relation"));
    }
    return reply("bcodes", out, false);
  }

  /** GET /videos[?key=playlist]: the video screen's list in the shape it reads (id.videoId or snippet.resourceId.videoId). */
  static JsonObject videos(Map<String, String> q, String base) {
    String playlist = q.getOrDefault("key", "");
    JsonArray out = new JsonArray();
    for (JsonObject v : items(Server.bank, "videos")) {
      if (!playlist.isEmpty() && !str(v, "playlist").equals(playlist)) continue;
      JsonObject id = Req.obj("videoId", str(v, "id"));
      out.add(Req.obj("id", id, "snippet", Req.obj("title", str(v, "title"), "publishedAt", str(v, "published"), "resourceId", id,
          "thumbnails", Req.obj("high", linked(base, Req.obj("url", str(v, "image")), "url")))));
    }
    return Req.obj("items", out);
  }
}
