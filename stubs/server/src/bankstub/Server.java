// Stand-in for the bank's backend: the HTTP front. One URL takes the app's form POSTs and routes them
// by svc_code (and handler/task for content); GET /otp, /sms and /videos serve runs and the video screen,
// GET /img/<name> the pictures the content links to.
package bankstub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public final class Server {
  interface Handler {
    JsonObject handle(Req r);
  }

  static final Map<String, Handler> ROUTES = new HashMap<>();
  static final Set<String> MONEY = new TreeSet<>();
  static Bank bank;
  static Path dir;

  static void route(Handler h, String... codes) {
    for (String c : codes) ROUTES.put(c, h);
  }

  static void money(Handler h, String... codes) {
    route(h, codes);
    MONEY.addAll(List.of(codes));
  }

  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
    dir = Path.of(args.length > 1 ? args[1] : "stubs/server");
    bank = new Bank(dir.resolve("data.json"), new Crypto(dir.resolve("private.key").toString()));
    Access.register();
    Payments.register();
    Accounts.register();
    Lending.register();
    Markets.register();
    Content.register();
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    http.createContext("/", Server::serve);
    http.start();
    log("Stand-in bank backend on http://127.0.0.1:" + port + "/ (" + ROUTES.size() + " routes, "
        + bank.customers.size() + " customers)");
  }

  static void serve(HttpExchange x) throws IOException {
    String reply;
    int code = 200;
    try {
      Map<String, String> f = parseForm(x.getRequestURI().getRawQuery());
      String path = x.getRequestURI().getPath(), base = "http://" + (x.getRequestHeaders().containsKey("Host") ? x.getRequestHeaders().getFirst("Host")
          : x.getLocalAddress().getHostString() + ":" + x.getLocalAddress().getPort()) + "/";
      if (path.startsWith("/img/")) {
        picture(x, dir.resolve("img").resolve(Path.of(path).getFileName().toString()));
        return;
      }
      if (x.getRequestMethod().equals("POST")) {
        for (Map.Entry<String, String> e : parseForm(new String(x.getRequestBody().readAllBytes(),
            StandardCharsets.ISO_8859_1)).entrySet()) f.putIfAbsent(e.getKey(), e.getValue());
      }
      if (path.startsWith("/otp") || path.startsWith("/sms")) {
        reply = messages(f.getOrDefault("msisdn", ""), path.startsWith("/otp")).toString();
      } else if (path.startsWith("/videos")) {
        synchronized (bank) {
          reply = Content.videos(f, base).toString();
        }
      } else if (!f.containsKey("svc_code")) {
        reply = Req.reply(2, "No service was named in the request.").toString();
        code = x.getRequestMethod().equals("POST") ? 200 : 404;
      } else {
        reply = dispatch(f, base).toString();
      }
    } catch (RuntimeException e) {
      e.printStackTrace();
      reply = Req.reply(2, "Sorry, we could not process your request.").toString();
    }
    byte[] out = reply.getBytes(StandardCharsets.UTF_8);
    x.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    x.sendResponseHeaders(code, out.length);
    try (OutputStream os = x.getResponseBody()) {
      os.write(out);
    }
  }

  /** A picture from img/, or 404 when there is none by that name. */
  static void picture(HttpExchange x, Path file) throws IOException {
    byte[] out = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
    x.getResponseHeaders().set("Content-Type", "image/png");
    x.sendResponseHeaders(out.length > 0 ? 200 : 404, out.length > 0 ? out.length : -1);
    try (OutputStream os = x.getResponseBody()) {
      os.write(out);
    }
  }

  static JsonObject dispatch(Map<String, String> f, String base) {
    synchronized (bank) {
      Req r = new Req(f, bank);
      r.base = base;
      String key = r.svc;
      if (f.containsKey("task") && !ROUTES.containsKey(key)) key = r.svc + ":" + f.get("task");
      Handler h = ROUTES.get(key);
      JsonObject out;
      String once = null;
      if (h == null) {
        out = Req.reply(2, "The service " + key + " is not available.");
      } else {
        try {
          if (MONEY.contains(key) && r.has("trxk")) {
            once = key + "|" + r.get("msisdn") + "|" + r.get("trxk");
            if (bank.done.containsKey(once)) {
              log(key + " repeated trxk, earlier reply returned");
              return bank.done.get(once);
            }
          }
          out = h.handle(r);
        } catch (Fail e) {
          out = e.reply;
        }
      }
      int status = out.get("status").getAsInt();
      if (once != null && (status == 1 || status == 901)) bank.done.put(once, out);
      log(key + " from " + (r.customer != null ? r.customer.msisdn : "-") + " -> " + status + " "
          + (out.has("message") ? out.get("message").getAsString() : ""));
      return out;
    }
  }

  static JsonObject messages(String msisdn, boolean latestOnly) {
    synchronized (bank) {
      String m = Bank.normalize(msisdn, bank.cfg("dialcode"));
      List<String> list = bank.sms.getOrDefault(m, List.of());
      JsonObject o = Req.obj("msisdn", m);
      if (latestOnly) {
        String text = list.isEmpty() ? "" : list.get(list.size() - 1);
        String[] words = text.replaceAll("\\.$", "").split(" ");
        o.addProperty("sms", text);
        o.addProperty("code", text.isEmpty() ? "" : words[words.length - 1]);
        o.addProperty("retriever", text.isEmpty() ? "" : "<#> " + text + "\n" + bank.cfg("smsHash"));
      } else {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        o.add("messages", a);
      }
      return o;
    }
  }

  /** Form pairs as the app writes them: plain values raw, values holding & = % + or non-ASCII as %XX escapes, which are decoded. */
  static Map<String, String> parseForm(String body) {
    Map<String, String> f = new LinkedHashMap<>();
    if (body == null) return f;
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq <= 0) continue;
      f.putIfAbsent(pair.substring(0, eq), unescape(pair.substring(eq + 1)));
    }
    return f;
  }

  static String unescape(String v) {
    try {
      return v.matches(".*%[0-9a-fA-F]{2}.*") ? java.net.URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8) : v;
    } catch (IllegalArgumentException e) {
      return v;
    }
  }

  static void log(String line) {
    System.out.println(new SimpleDateFormat("HH:mm:ss").format(new Date()) + " " + line);
    System.out.flush();
  }
}
