// Stand-in for the app's tips server (see the class comment below).
package tipsserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for the app's tips server, run on a loopback port by the tests and the start. It serves
 * the feed (newapi.php, backup source.json) from feed.json with tip days relative to today, the
 * VIP API (api_vip_v2.php: signin, register, resetpass, checkin, consume, add) with accounts,
 * tokens, credits, unlocked tips, receipts and credit validity kept in memory, and keeps the
 * install stats reports (tracker.php?data=...). Paths match on their last segment, so any base
 * prefix works. Seeded accounts: demo / demo123 (token "demo-token", 50 credits bought now) and
 * olduser / olduser1 (20 credits, expired).
 */
public class TipsServer {

    private static final Gson GSON = new Gson();

    private final HttpServer http;
    private final JsonObject data;
    private final int daysValid;
    private final Map<String, Integer> prices = new HashMap<>();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Set<String> receipts = new HashSet<>();
    private final List<String> stats = new ArrayList<>();

    private static class Account {
        String user, pass, serial, token;
        int credits;
        long lastPurchase; // seconds
        final Set<String> unlocked = new HashSet<>();
    }

    private TipsServer(int port) throws IOException {
        data = GSON.fromJson(new InputStreamReader(TipsServer.class.getResourceAsStream("feed.json"), StandardCharsets.UTF_8), JsonObject.class);
        daysValid = data.get("days_valid_credits").getAsInt();
        for (String list : new String[]{"matches", "sure", "doubles", "tomorrow"})
            addPrices(data.getAsJsonObject("results").getAsJsonArray(list));
        addPrices(data.getAsJsonArray("games_vip"));
        long now = System.currentTimeMillis() / 1000;
        addAccount("demo", "demo123", 50, now).token = "demo-token";
        tokens.put("demo-token", accounts.get("demo"));
        addAccount("olduser", "olduser1", 20, now - (daysValid + 1) * 86400L);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static TipsServer start(int port) throws IOException {
        return new TipsServer(port);
    }

    /** Base URL such as http://127.0.0.1:PORT, the value for the tips.api property. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The decoded data of each stats report received so far. */
    public synchronized List<String> stats() {
        return new ArrayList<>(stats);
    }

    private void addPrices(JsonArray tips) {
        for (JsonElement t : tips)
            prices.put(str(t.getAsJsonObject(), "ref_match_id"), t.getAsJsonObject().get("price").getAsInt());
    }

    private Account addAccount(String user, String pass, int credits, long lastPurchase) {
        Account a = new Account();
        a.user = user;
        a.pass = pass;
        a.credits = credits;
        a.lastPurchase = lastPurchase;
        accounts.put(user, a);
        return a;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> params = params(ex.getRequestURI().getRawQuery());
        params.putAll(params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        JsonObject out;
        try {
            switch (path.substring(path.lastIndexOf('/') + 1)) {
                case "newapi.php":
                case "source.json":
                    out = new JsonObject();
                    out.add("results", feed());
                    break;
                case "api_vip_v2.php":
                    out = vip(GSON.fromJson(params.get("data"), JsonObject.class));
                    break;
                case "tracker.php":
                    stats.add(params.get("data"));
                    out = answer(200, "OK");
                    break;
                default:
                    ex.sendResponseHeaders(404, -1);
                    ex.close();
                    return;
            }
        } catch (RuntimeException e) {
            out = answer(400, "Bad request");
        }
        byte[] body = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private static Map<String, String> params(String s) {
        Map<String, String> map = new HashMap<>();
        if (s != null && !s.isEmpty())
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0)
                    map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        return map;
    }

    private JsonObject feed() {
        JsonObject results = data.getAsJsonObject("results").deepCopy();
        for (String list : new String[]{"matches", "sure", "doubles", "tomorrow"})
            results.add(list, dated(results.getAsJsonArray(list), null));
        return results;
    }

    /** Turns "day" (relative to today) and "hour" into time; tips the account unlocked cost "0". */
    private static JsonArray dated(JsonArray tips, Account a) {
        JsonArray out = new JsonArray();
        for (JsonElement e : tips) {
            JsonObject t = e.getAsJsonObject().deepCopy();
            LocalDate day = LocalDate.now().plusDays(t.remove("day").getAsInt());
            t.addProperty("time", day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " " + t.remove("hour").getAsString());
            if (a != null && a.unlocked.contains(str(t, "ref_match_id")))
                t.addProperty("price", "0");
            out.add(t);
        }
        return out;
    }

    private JsonObject vip(JsonObject req) {
        Account a = tokens.get(str(req, "token"));
        String user = str(req, "user"), pass = str(req, "pass");
        switch (str(req, "function")) {
            case "signin":
                a = accounts.get(user);
                if (a == null || !a.pass.equals(pass))
                    return answer(401, "Wrong username or password");
                if (a.token == null)
                    newToken(a);
                return userAnswer(a);
            case "register":
                if (user == null || pass == null)
                    return answer(400, "Username and password are required");
                if (accounts.containsKey(user))
                    return answer(409, "This username is already taken");
                a = addAccount(user, pass, 0, 0);
                a.serial = str(req, "serial");
                newToken(a);
                return userAnswer(a);
            case "resetpass":
                if (a == null)
                    return answer(401, "Please login again");
                if (pass == null)
                    return answer(400, "A new password is required");
                a.pass = pass;
                tokens.remove(a.token);
                newToken(a);
                return userAnswer(a);
            case "checkin":
                return checkin(a);
            case "consume":
                return consume(a, req.getAsJsonArray("game_ids"));
            case "add":
                if (a == null)
                    return answer(401, "Please login again");
                String receipt = str(req, "receipt");
                if (receipt == null)
                    return answer(400, "A receipt is required");
                if (receipts.add(receipt)) {
                    a.credits += Integer.parseInt(str(req, "nocredits"));
                    a.lastPurchase = System.currentTimeMillis() / 1000;
                }
                return userAnswer(a);
            default:
                return answer(400, "Unknown function");
        }
    }

    private JsonObject checkin(Account a) {
        JsonObject out = answer(200, null);
        out.add("games_vip", dated(data.getAsJsonArray("games_vip"), a));
        JsonObject settings = new JsonObject();
        settings.addProperty("days_valid_credits", daysValid);
        settings.add("prices", data.getAsJsonObject("results").getAsJsonObject("settings").get("prices").deepCopy());
        out.add("settings", settings);
        if (a != null) {
            out.add("user", user(a));
            out.addProperty("last_purchase", a.lastPurchase);
        }
        return out;
    }

    private JsonObject consume(Account a, JsonArray games) {
        if (a == null)
            return answer(401, "Please login first");
        if (a.lastPurchase + daysValid * 86400L < System.currentTimeMillis() / 1000)
            return answer(403, "Credits are no longer valid");
        Set<String> ids = new HashSet<>();
        int sum = 0;
        for (JsonElement g : games) {
            String id = str(g.getAsJsonObject(), "id");
            if (!prices.containsKey(id))
                return answer(404, "Unknown game");
            if (!a.unlocked.contains(id) && ids.add(id))
                sum += prices.get(id);
        }
        if (sum > a.credits)
            return answer(402, "Not enough credits");
        a.credits -= sum;
        a.unlocked.addAll(ids);
        return userAnswer(a);
    }

    private void newToken(Account a) {
        a.token = UUID.randomUUID().toString();
        tokens.put(a.token, a);
    }

    private static JsonObject user(Account a) {
        JsonObject u = new JsonObject();
        u.addProperty("username", a.user);
        u.addProperty("credits", String.valueOf(a.credits));
        u.addProperty("token", a.token);
        return u;
    }

    private static JsonObject userAnswer(Account a) {
        JsonObject out = answer(200, null);
        out.add("user", user(a));
        return out;
    }

    private static JsonObject answer(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("status_code", code);
        if (message != null)
            out.addProperty("message", message);
        return out;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }
}
