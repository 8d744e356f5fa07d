/*
 * Runs an HTTP server on the loopback address that answers the shop API, some HTML pages and
 * generated images from in-memory state seeded from the data folder's JSON files. Each exchange
 * goes from handle to parse, then to api or web while holding this object's lock, so the plain
 * maps and sequence counters see one request at a time even though a thread pool serves the
 * connections. API calls pass checkAuth first and are then dispatched on method plus path.
 * Failures are thrown as Fail and turned into an error JSON with their code. A purchase order is
 * created or updated, gets a delivery and payment method, is submitted into an order, and is
 * settled on the payment page.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * A stand-in for the shop's backend, for local runs and tests (not part of the app). It serves the
 * API the app's Retrofit client calls under {@code <base>api/1.7/} (specification:
 * shared/maps/backend-api.md) on 127.0.0.1, plus the pages the app opens (payment page, hosted
 * checkout, wishlist share page, product and content pages) and generated placeholder images under
 * {@code /media/}. Every answer is computed from the request and the in-memory state, which starts
 * from the files in the data folder: {@code settings.json} (the startup settings, re-read when the
 * file changes) and {@code catalog.json} (catalog, reviews, pages, promotions, gifts, delivery and
 * payment methods, discount codes, seed customers).
 *
 * <p>System properties: {@code shop.data} (data folder, default {@code stubs/server/data}, also
 * searched for upwards from the working directory), {@code shop.hash} ({@code enforce} (default),
 * {@code log} or {@code off}: the check of the Obdenor-api-hash header), {@code shop.apikeys} (comma
 * list of accepted API keys, default the {@code apikeys} of catalog.json), {@code shop.log=true}
 * (log every request to stderr).
 */
public class ShopServer {

    static final String API = "/api/1.7/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    static final DateTimeFormatter REVIEW_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final List<String> CUSTOMER_FIELDS = List.of("companyname", "firstname", "middlename", "lastname", "email",
            "phonenumber", "mobilephonenumber", "idnumber", "vatnumber", "cocnumber");
    static final SecureRandom RANDOM = new SecureRandom();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Path dataDir;
    /**
     * Any value other than off or enforce, such as log, still computes the hash and logs a
     * mismatch, but lets the request through.
     */
    private final String hashMode = System.getProperty("shop.hash", "enforce").trim().toLowerCase(Locale.ROOT);
    private final boolean verbose = Boolean.getBoolean("shop.log");
    /**
     * Truncated to the hour. Promotion windows and the year in order numbers are measured from
     * this instant.
     */
    private final ZonedDateTime started = ZonedDateTime.now().truncatedTo(ChronoUnit.HOURS);
    private JsonObject settings, cat;
    private long settingsTime;
    private final Set<String> apiKeys = new HashSet<>();
    /**
     * The products map holds the same objects as cat, so hit counts and stock changes show in
     * both.
     */
    private final Map<Long, JsonObject> categories = new LinkedHashMap<>(), brands = new LinkedHashMap<>(), products = new LinkedHashMap<>();
    /**
     * Maps a child category id to its parent id. Roots have no entry, which ends the ancestor walk
     * in productCategories.
     */
    private final Map<Long, Long> parents = new HashMap<>();
    private final List<JsonObject> reviews = new ArrayList<>();
    private final Map<String, JsonObject> customers = new LinkedHashMap<>(), orders = new LinkedHashMap<>();
    private final Map<Long, JsonObject> purchaseOrders = new LinkedHashMap<>();
    private final Map<String, JsonArray> shares = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    /**
     * Purchase order ids start after 1000. The other counters are pre-incremented, so the first
     * customer is c1 and the first order is o1.
     */
    private long poSeq = 1000, orderSeq, customerSeq, reviewSeq;

    /** An answer other than 2xx: sent as {"errormessage":[message]} with the given HTTP code. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;
        Fail(int code, String message) { super(message); this.code = code; }
    }

    static class Req {
        String method, path, target, host, body = "";
        JsonObject q = new JsonObject(), json = new JsonObject();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
    public static ShopServer start(int port) {
        try {
            return new ShopServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private ShopServer(int port) throws IOException {
        dataDir = findData();
        loadCatalog();
        settings();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.start();
    }

    /** The app's BASE_URLS[0] for this server; the API answers under baseUrl() + "api/1.7/". */
    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.baseUrl());
        System.out.println("Shop stand-in backend: API at " + server.baseUrl() + "api/1.7/, data from " + server.dataDir.toAbsolutePath());
        Thread.currentThread().join();
    }

    /**
     * The startup settings (the root of settings.json). The file is read again when it changes;
     * until then a caller (a test) may change this object, e.g. settings -> productpage -> pagelayout.
     */
    public synchronized JsonObject settings() {
        Path f = dataDir.resolve("settings.json");
        try {
            long t = Files.getLastModifiedTime(f).toMillis();
            if (settings == null || t != settingsTime) {
                settings = read(f);
                settingsTime = t;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return settings;
    }

    // ------------------------------------------------------------------ data

    private static Path findData() {
        Path p = Paths.get(System.getProperty("shop.data", "stubs/server/data"));
        // Tries the configured path first. While it lacks catalog.json, it tries stubs/server/data
        // under the working directory and then under each parent, and gives up at the root.
        for (Path d = Paths.get("").toAbsolutePath(); !Files.exists(p.resolve("catalog.json")); d = d.getParent()) {
            if (d == null) throw new IllegalStateException("shop data folder not found (set -Dshop.data)");
            p = d.resolve("stubs/server/data");
        }
        return p;
    }

    private static JsonObject read(Path f) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(f), UTF_8)).getAsJsonObject();
    }

    private void loadCatalog() throws IOException {
        cat = read(dataDir.resolve("catalog.json"));
        String keys = System.getProperty("shop.apikeys");
        if (keys != null) apiKeys.addAll(Arrays.asList(keys.split("\\s*,\\s*")));
        else arr(cat, "apikeys").forEach(k -> apiKeys.add(k.getAsString()));
        for (JsonObject c : objs(arr(cat, "categories"))) indexCategory(c, null);
        for (JsonObject b : objs(arr(cat, "brands"))) brands.put(lng(b, "id"), b);
        for (JsonObject p : objs(arr(cat, "products"))) {
            // defaultVariant and variantName rely on every product having at least one option and
            // one variant.
            if (arr(p, "options").size() == 0 || arr(p, "variants").size() == 0)
                throw new IllegalStateException("product " + str(p, "id") + " needs an option and a variant");
            products.put(lng(p, "id"), p);
        }
        for (JsonObject r : objs(arr(cat, "reviews"))) {
            r.addProperty("id", ++reviewSeq);
            reviews.add(r);
        }
        for (JsonObject c : objs(arr(cat, "customers"))) {
            // Seed customers get a fresh salt, a password hash and a random identifier on every
            // start. Email, addresses and newsletter are set afterwards because newCustomer starts
            // them empty.
            JsonObject cu = newCustomer(c.getAsJsonObject("customer").deepCopy(), str(c, "password"));
            cu.getAsJsonObject("customer").addProperty("email", str(c, "email"));
            cu.add("addresses", arr(c, "addresses").deepCopy());
            cu.addProperty("newsletter", bool(c, "newsletter"));
        }
    }

    private void indexCategory(JsonObject c, Long parent) {
        long id = lng(c, "id");
        categories.put(id, c);
        if (parent != null) parents.put(id, parent);
        for (JsonObject s : objs(arr(c, "subcategories"))) indexCategory(s, id);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange x) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        String h = x.getRequestHeaders().getFirst("Host");
        // The Host header ends up in links through the {H} placeholder, so URLs point at whatever
        // address the client used.
        String host = "http://" + (h != null ? h : "127.0.0.1:" + http.getAddress().getPort());
        byte[] out;
        try {
            Req r = parse(x);
            Object res;
            synchronized (this) {
                res = r.path.startsWith(API) ? api(r, x.getRequestHeaders()) : web(r);
            }
            if (res instanceof byte[]) {
                out = (byte[]) res;
                type = "image/png";
            } else if (res instanceof String) {
                // {H} is replaced in the serialized text, which also covers occurrences inside
                // stored strings such as descriptions.
                out = ((String) res).replace("{H}", host).getBytes(UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                out = GSON.toJson((JsonElement) res).replace("{H}", host).getBytes(UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
            out = GSON.toJson(obj("errormessage", List.of(f.getMessage()))).getBytes(UTF_8);
        } catch (RuntimeException e) {
            code = 500;
            e.printStackTrace();
            out = GSON.toJson(obj("errormessage", List.of("Server error: " + e))).getBytes(UTF_8);
        }
        if (verbose || code >= 500) System.err.println("[shop-server] " + x.getRequestMethod() + " " + x.getRequestURI() + " -> " + code);
        x.getResponseHeaders().set("Content-Type", type);
        // A length of -1 tells HttpServer there is no body.
        x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
        if (out.length > 0) x.getResponseBody().write(out);
        x.close();
    }

    private Req parse(HttpExchange x) throws IOException {
        Req r = new Req();
        r.method = x.getRequestMethod().toUpperCase(Locale.ROOT);
        // target keeps the raw URI with its query for the hash input. path loses trailing slashes,
        // so /api/1.7/startup/ and /api/1.7/startup dispatch alike.
        r.target = x.getRequestURI().toString();
        r.host = x.getRequestHeaders().getFirst("Host");
        r.path = x.getRequestURI().getRawPath().replaceAll("/+$", "");
        r.path = r.path.isEmpty() ? "/" : r.path;
        r.body = new String(x.getRequestBody().readAllBytes(), UTF_8);
        // Form fields from a urlencoded body are added after the query fields and overwrite fields
        // of the same name.
        r.q = form(x.getRequestURI().getRawQuery());
        String ct = x.getRequestHeaders().getFirst("Content-Type");
        if (!r.body.isBlank() && ct != null && ct.contains("x-www-form-urlencoded")) {
            form(r.body).entrySet().forEach(e -> r.q.add(e.getKey(), e.getValue()));
        } else if (!r.body.isBlank()) {
            try {
                JsonElement e = JsonParser.parseString(r.body);
                if (e.isJsonObject()) r.json = e.getAsJsonObject();
            } catch (JsonParseException e) {
                throw new Fail(400, "The request body is not valid JSON");
            }
        }
        return r;
    }

    private static JsonObject form(String s) {
        JsonObject q = new JsonObject();
        if (s != null) for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            // A key without = maps to an empty string. A repeated key keeps its last value.
            q.addProperty(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return q;
    }

    private void checkAuth(Req r, Headers h) {
        String a = h.getFirst("Authorization"), key = null;
        if (a != null && a.startsWith("Basic ")) {
            try {
                String d = new String(Base64.getDecoder().decode(a.substring(6).trim()), UTF_8);
                // Only the part before the first colon of the Basic credentials serves as the API
                // key.
                key = d.contains(":") ? d.substring(0, d.indexOf(':')) : d;
            } catch (IllegalArgumentException ignored) {
                // not Base64: no key
            }
        }
        if (key == null || !apiKeys.contains(key)) throw new Fail(401, "Invalid API key");
        if (hashMode.equals("off")) return;
        String input = r.method + "http://" + r.host + r.target + key + r.body;
        String want = sha256(input), got = h.getFirst("Obdenor-api-hash");
        // The digest is lowercase hex, so a header sent in uppercase hex does not match.
        if (got == null || !MessageDigest.isEqual(want.getBytes(UTF_8), got.getBytes(UTF_8))) {
            System.err.println("[shop-server] api-hash mismatch for " + r.method + " " + r.target + " (hash of: " + input + ")");
            if (hashMode.equals("enforce")) throw new Fail(403, "Invalid api hash");
        }
    }

    private JsonElement api(Req r, Headers h) {
        checkAuth(r, h);
        JsonObject q = r.q, b = r.json;
        // For example, GET /api/1.7/product/reviews becomes the key "GET product/reviews".
        switch (r.method + " " + r.path.substring(API.length())) {
            case "GET startup": return startup();
            case "POST usermanagement/register": return register(b);
            case "POST usermanagement/login": return login(b);
            case "GET usermanagement/order": return order(q);
            case "GET usermanagement/orders": return orders(q);
            case "POST usermanagement/resetpassword": return resetPassword(b);
            case "PUT usermanagement/account": return updateAccount(b);
            case "GET usermanagement/account": return profile(customer(q));
            case "POST wishlist/shareurl": return shareUrl(b);
            case "GET pages": return page(lng(q, "id"));
            case "GET products/filters": return productFilters(q);
            case "GET products": return products(q);
            case "GET product": return product(q);
            case "GET products/search": return search(q);
            case "GET productfiltervalues": return arr(cat, "filters");
            case "GET products/autocomplete": return autocomplete(q);
            case "GET featuredproducts": return featured();
            case "POST products/productbyids": return productsByIds(b);
            case "GET product/reviews": return reviews(lng(q, "productid"));
            case "POST reviews/create": return createReview(b);
            case "GET product/variants": return bundles(q, false);
            case "GET shoppingcart/check": return bundles(q, true);
            case "POST purchaseorder/create": return createOrder(b);
            case "PUT purchaseorder/update": return updateOrder(b);
            case "PUT purchaseorder/deliverymethod": return deliveryMethod(b);
            case "GET purchaseorder/paymentmethods": return paymentDetails(purchaseOrder(q));
            case "PUT purchaseorder/paymentmethod": return paymentMethod(b);
            case "PUT purchaseorder/discountcode": return discountCode(b);
            case "PUT purchaseorder/removediscountcode": return removeDiscount(b);
            case "PUT purchaseorder/submit": return submit(purchaseOrder(b));
            case "GET purchaseorder/paymentstatus":
                return obj("paymentstatus", obj("paymentstatus", str(purchaseOrder(q), "paymentstatus")));
            default: throw new Fail(404, "Unknown endpoint " + r.method + " " + r.path);
        }
    }

    // ------------------------------------------------------------------ JSON helpers

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object e : (Collection<?>) v) a.add(el(e));
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        // Numbers give their string form, for example 12 gives "12". Objects and arrays give their
        // JSON text.
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** An optional string: absent, null, blank and the number 0 (the app's "empty") give null. */
    static String opt(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || !e.isJsonPrimitive()) return null;
        // 0, 0.0 and "" all give null, while the string "0" is kept.
        if (e.getAsJsonPrimitive().isNumber() && e.getAsDouble() == 0) return null;
        String s = e.getAsString().trim();
        return s.isEmpty() ? null : s;
    }

    static double num(JsonObject o, String k) {
        String s = str(o, k);
        try {
            // Accepts a decimal comma, so "12,5" gives 12.5. Missing or blank gives 0, and
            // anything else that does not parse gives a 400.
            return s == null || s.isBlank() ? 0 : Double.parseDouble(s.trim().replace(',', '.'));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Invalid number for " + k + ": " + s);
        }
    }

    static long lng(JsonObject o, String k) { return (long) num(o, k); }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()));
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject sub(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<JsonObject> objs(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        a.forEach(e -> { if (e.isJsonObject()) l.add(e.getAsJsonObject()); });
        return l;
    }

    static List<Long> ids(JsonArray a) {
        List<Long> l = new ArrayList<>();
        for (JsonElement e : a) {
            JsonElement v = e.isJsonObject() ? e.getAsJsonObject().get("id") : e;
            try {
                if (v != null && v.isJsonPrimitive()) l.add((long) Double.parseDouble(v.getAsString().trim()));
            } catch (NumberFormatException ignored) {
                // not an id: skipped like an unknown one
            }
        }
        return l;
    }

    /**
     * BigDecimal.valueOf rounds the decimal string form, so 2.675 gives 2.68.
     */
    static double r2(double v) { return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue(); }

    /**
     * rate is a fraction. For example, 12.10 at 0.21 gives 10.00.
     */
    static double ex(double incl, double rate) { return r2(incl / (1 + rate)); }

    static String token() { return String.format("%032x", new java.math.BigInteger(1, seed())); }

    static byte[] seed() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        return b;
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private String setting(String section, String key) { return str(sub(sub(settings(), "settings"), section), key); }

    // ------------------------------------------------------------------ catalog

    private JsonObject startup() {
        // Works on a deep copy, so the catalog data added here never accumulates in the stored
        // settings.
        JsonObject s = settings().deepCopy();
        s.remove("_about");
        withSubmenus(arr(s, "menu"));
        JsonArray cats = new JsonArray(), bs = new JsonArray();
        for (JsonObject c : objs(arr(cat, "categories"))) cats.add(categoryWire(c));
        for (JsonObject b : brands.values())
            bs.add(obj("id", lng(b, "id"), "title", str(b, "title"), "content", str(b, "content"), "visibility", true,
                    "image", obj("url", "{H}/media/brand" + lng(b, "id") + ".png")));
        s.add("productcategories", cats);
        s.add("brands", bs);
        s.add("featuredproducts", featured());
        return s;
    }

    /** Every menu item carries a submenu list (empty for a leaf), as the app's drawer walks it. */
    private static void withSubmenus(JsonArray menu) {
        for (JsonObject m : objs(menu)) {
            if (!m.has("submenu") || !m.get("submenu").isJsonArray()) m.add("submenu", new JsonArray());
            withSubmenus(arr(m, "submenu"));
        }
    }

    private JsonObject categoryWire(JsonObject c) {
        long id = lng(c, "id");
        JsonArray subs = new JsonArray();
        for (JsonObject s : objs(arr(c, "subcategories"))) subs.add(categoryWire(s));
        return obj("id", id, "name", str(c, "name"), "displaytype", Objects.requireNonNullElse(str(c, "displaytype"), "products"),
                "sorting", str(c, "sorting"), "img", "{H}/media/c" + id + ".png", "img_s", "{H}/media/c" + id + "_s.png",
                "url", "{H}/c/" + id, "subcategories", subs);
    }

    private JsonObject category(long id) {
        JsonObject c = categories.get(id);
        if (c == null) throw new Fail(404, "Category " + id + " not found");
        return c;
    }

    /** The product's categories with all their ancestors. */
    private Set<Long> productCategories(JsonObject p) {
        Set<Long> s = new LinkedHashSet<>();
        // For example, a product in category 12 whose parent is 3 yields {12, 3}.
        for (Long c : ids(arr(p, "categories"))) for (Long a = c; a != null; a = parents.get(a)) s.add(a);
        return s;
    }

    private List<JsonObject> visible(Predicate<JsonObject> f) {
        return products.values().stream().filter(p -> !bool(p, "hidden")).filter(f).collect(Collectors.toList());
    }

    private JsonObject product(long id) {
        JsonObject p = products.get(id);
        if (p == null) throw new Fail(404, "Product " + id + " not found");
        return p;
    }

    private JsonObject defaultVariant(JsonObject p) {
        List<JsonObject> vs = objs(arr(p, "variants"));
        return vs.stream().filter(v -> bool(v, "isdefault")).findFirst().orElse(vs.get(0));
    }

    private JsonObject variant(JsonObject p, String id) {
        if (id == null) return defaultVariant(p);
        return objs(arr(p, "variants")).stream().filter(v -> id.equals(str(v, "id"))).findFirst()
                .orElseThrow(() -> new Fail(400, "Variant " + id + " of " + str(p, "name") + " not found"));
    }

    static double price(JsonObject v) { return num(v, "price"); }

    /**
     * Never below the price, so a missing originalprice means no discount.
     */
    static double original(JsonObject v) { return Math.max(num(v, "originalprice"), price(v)); }

    private String brandName(JsonObject p) { return str(brands.get(lng(p, "brandid")), "title"); }

    private String categoryName(JsonObject p) {
        List<Long> c = ids(arr(p, "categories"));
        return c.isEmpty() ? null : str(categories.get(c.get(0)), "name");
    }

    static String img(JsonObject p, int n, String size) { return "{H}/media/p" + str(p, "id") + "_" + n + size + ".png"; }

    private String variantName(JsonObject p, JsonObject v) {
        Map<String, String> names = new HashMap<>();
        List<JsonObject> opts = objs(arr(p, "options"));
        for (int k = 0; k < opts.size(); k++) {
            JsonArray vals = arr(opts.get(k), "values");
            // The j-th value of the k-th option gets the id o<k>v<j>, the same ids options()
            // sends. Unknown ids are shown as they are.
            for (int j = 0; j < vals.size(); j++) names.put("o" + (k + 1) + "v" + (j + 1), vals.get(j).getAsString());
        }
        List<String> l = new ArrayList<>();
        arr(v, "optionids").forEach(e -> l.add(names.getOrDefault(e.getAsString(), e.getAsString())));
        return String.join(" / ", l);
    }

    /** Adds the product-level price fields, taken from the default variant. */
    private JsonObject prices(JsonObject o, JsonObject p) {
        JsonObject v = defaultVariant(p);
        double rate = num(p, "taxrate"), pr = price(v), or = original(v);
        o.addProperty("price", pr);
        o.addProperty("price_ex", ex(pr, rate));
        o.addProperty("originalprice", or);
        o.addProperty("originalprice_ex", ex(or, rate));
        o.addProperty("many_prices", objs(arr(p, "variants")).stream().map(ShopServer::price).distinct().count() > 1);
        // For example, price 15 on an original of 20 gives 0.25.
        o.addProperty("discountpercentage", or > pr ? BigDecimal.valueOf(1 - pr / or).setScale(3, RoundingMode.HALF_UP).doubleValue() : 0);
        return o;
    }

    private JsonObject ratings(long pid) {
        JsonObject per = new JsonObject();
        int n = 0;
        double sum = 0;
        for (JsonObject r : reviews) {
            if (lng(r, "productid") != pid) continue;
            n++;
            sum += num(r, "stars");
            String s = String.valueOf((int) num(r, "stars"));
            per.addProperty(s, (per.has(s) ? per.get(s).getAsInt() : 0) + 1);
        }
        // Stars of 4, 5 and 5 give an average of 4.7.
        return obj("averagerating", n == 0 ? 0 : Math.round(sum / n * 10) / 10.0, "numberofratings", n, "numberofratingsperscore", per);
    }

    private JsonObject listing(JsonObject p) {
        JsonObject rt = ratings(lng(p, "id")), dv = defaultVariant(p);
        List<JsonObject> vs = objs(arr(p, "variants"));
        return prices(obj("id", lng(p, "id"), "name", str(p, "name"), "brand", brandName(p), "category_name", categoryName(p),
                "img", img(p, 1, ""), "img_s", img(p, 1, "_s"), "averagerating", rt.get("averagerating"),
                "numberofratings", rt.get("numberofratings"), "extradata", sub(p, "extradata"),
                "defaultvariant", obj("instock", (int) num(dv, "instock"), "isbackorder", bool(dv, "isbackorder")),
                "allvariants", obj("totalstock", vs.stream().mapToInt(v -> (int) num(v, "instock")).sum(),
                        "isbackorder", vs.stream().anyMatch(v -> bool(v, "isbackorder")))), p);
    }

    private JsonObject related(JsonObject p) {
        return prices(obj("id", lng(p, "id"), "name", str(p, "name"), "fulltitle", brandName(p) + " " + str(p, "name"),
                "brandid", lng(p, "brandid"), "brand", brandName(p), "category_name", categoryName(p),
                "img", img(p, 1, ""), "img_s", img(p, 1, "_s")), p);
    }

    private JsonArray options(JsonObject p) {
        JsonArray a = new JsonArray();
        List<JsonObject> opts = objs(arr(p, "options"));
        for (int k = 1; k <= opts.size(); k++) {
            JsonArray vals = new JsonArray(), src = arr(opts.get(k - 1), "values");
            for (int j = 1; j <= src.size(); j++) vals.add(obj("id", "o" + k + "v" + j, "name", src.get(j - 1).getAsString()));
            a.add(obj("id", "o" + k, "name", str(opts.get(k - 1), "name"), "values", vals));
        }
        return a;
    }

    private JsonArray variants(JsonObject p, boolean gift) {
        JsonArray a = new JsonArray();
        double rate = num(p, "taxrate");
        JsonObject dv = defaultVariant(p);
        for (JsonObject v : objs(arr(p, "variants"))) {
            // Gift variants cost 0 and show their normal price as the original.
            double pr = gift ? 0 : price(v), or = gift ? price(v) : original(v);
            a.add(obj("id", str(v, "id"), "optionids", arr(v, "optionids"), "price", pr, "price_ex", ex(pr, rate),
                    "originalprice", or, "originalprice_ex", ex(or, rate), "taxrate", rate, "instock", (int) num(v, "instock"),
                    "isbackorder", bool(v, "isbackorder"), "isdefault", v == dv, "ean", str(v, "ean"),
                    "image", obj("img", img(p, 1, ""), "img_t", img(p, 1, "_t"), "img_s", img(p, 1, "_s"))));
        }
        return a;
    }

    private JsonObject fullProduct(JsonObject p) {
        long id = lng(p, "id");
        JsonArray imgs = new JsonArray(), specs = new JsonArray(), cats = new JsonArray(), recs = new JsonArray();
        for (int n = 1; n <= Math.max(1, (int) num(p, "images")); n++) imgs.add(obj("img", img(p, n, ""), "img_s", img(p, n, "_s")));
        for (JsonElement s : arr(p, "specifications")) specs.add(obj("name", s.getAsJsonArray().get(0), "value", s.getAsJsonArray().get(1)));
        for (Long c : ids(arr(p, "categories"))) cats.add(obj("id", c, "name", str(categories.get(c), "name")));
        String rec = Objects.requireNonNullElse(setting("productpage", "recommendations"), "none").trim().toLowerCase(Locale.ROOT);
        Set<Long> mine = new HashSet<>(ids(arr(p, "categories")));
        // samebrand picks other visible products of the same brand. relatedproducts picks those
        // sharing a directly listed category. Any other value picks none.
        for (JsonObject o : visible(o -> lng(o, "id") != id && (rec.equals("samebrand") ? lng(o, "brandid") == lng(p, "brandid")
                : rec.equals("relatedproducts") && ids(arr(o, "categories")).stream().anyMatch(mine::contains)))) recs.add(related(o));
        JsonObject dt = objs(arr(cat, "deliverytimeframes")).stream().filter(d -> lng(d, "id") == lng(p, "deliverytimeframeid")).findFirst().orElse(null);
        return prices(obj("id", id, "name", str(p, "name"), "fulltitle", brandName(p) + " " + str(p, "name"), "brandid", lng(p, "brandid"),
                "brand", brandName(p), "websiteurl", "{H}/p/" + id, "images", imgs, "shortdescription", str(p, "shortdescription"),
                "description", str(p, "description"), "specifications", specs, "productcategories", cats, "deliverytimeframe", dt,
                "ratings", ratings(id), "recommendations", recs, "extradata", sub(p, "extradata"), "options", options(p),
                "variants", variants(p, false)), p);
    }

    private JsonObject bundle(JsonObject p) {
        return obj("id", lng(p, "id"), "img", img(p, 1, ""), "img_s", img(p, 1, "_s"), "options", options(p), "variants", variants(p, false));
    }

    private static Comparator<JsonObject> sorter(String key) {
        // "price_asc" and "Price-Asc" both become priceasc. Unknown or missing keys sort by hits,
        // descending.
        String k = key == null ? "" : key.toLowerCase(Locale.ROOT).replaceAll("[^a-z]", "");
        Comparator<JsonObject> byId = Comparator.comparingLong(p -> lng(p, "id"));
        switch (k) {
            case "newest": return Comparator.comparing((JsonObject p) -> str(p, "created")).reversed().thenComparing(byId);
            case "priceasc": return Comparator.comparingDouble((JsonObject p) -> cheapest(p)).thenComparing(byId);
            case "pricedesc": return Comparator.comparingDouble((JsonObject p) -> -cheapest(p)).thenComparing(byId);
            case "nameasc": return Comparator.comparing((JsonObject p) -> str(p, "name").toLowerCase(Locale.ROOT));
            case "namedesc": return Comparator.comparing((JsonObject p) -> str(p, "name").toLowerCase(Locale.ROOT)).reversed();
            default: return Comparator.comparingDouble((JsonObject p) -> -num(p, "hits")).thenComparing(byId);
        }
    }

    /** The listed price: that of the default variant. */
    private static double cheapest(JsonObject p) {
        List<JsonObject> vs = objs(arr(p, "variants"));
        return price(vs.stream().filter(v -> bool(v, "isdefault")).findFirst().orElse(vs.get(0)));
    }

    /** Sorts, adds count, price range and facets over the whole list, then the page offset..offset+quantity. */
    private JsonObject page(JsonObject res, List<JsonObject> list, String sort, JsonObject q) {
        // Sorts the caller's list in place. Count, price range and facets cover every match, while
        // listing entries cover only the page.
        list.sort(sorter(sort));
        Map<Long, Integer> cs = new TreeMap<>(), bs = new TreeMap<>();
        for (JsonObject p : list) {
            productCategories(p).forEach(c -> cs.merge(c, 1, Integer::sum));
            bs.merge(lng(p, "brandid"), 1, Integer::sum);
        }
        JsonArray cf = new JsonArray(), bf = new JsonArray(), ps = new JsonArray();
        cs.forEach((k, v) -> cf.add(obj("id", k, "count", v)));
        bs.forEach((k, v) -> bf.add(obj("id", k, "count", v)));
        res.addProperty("numberofproducts", list.size());
        res.addProperty("minprice", list.stream().mapToDouble(ShopServer::cheapest).min().orElse(0));
        res.addProperty("maxprice", list.stream().mapToDouble(ShopServer::cheapest).max().orElse(0));
        res.add("productcategories", cf);
        res.add("brands", bf);
        int off = (int) Math.max(0, num(q, "offset"));
        // For example, offset 20 and quantity 10 on 25 matches list items 20 to 24.
        long qty = q.has("quantity") ? lng(q, "quantity") : Integer.MAX_VALUE;
        for (int i = off; i < list.size() && i - off < qty; i++) ps.add(listing(list.get(i)));
        res.add("products", ps);
        return res;
    }

    private JsonObject products(JsonObject q) {
        String sort = opt(q, "sorting");
        if (q.has("categoryid")) {
            long c = lng(q, "categoryid");
            JsonObject cat = category(c);
            return page(obj("categoryname", str(cat, "name")), visible(p -> productCategories(p).contains(c)),
                    sort != null ? sort : str(cat, "sorting"), q);
        }
        if (q.has("brandid")) {
            long b = lng(q, "brandid");
            if (!brands.containsKey(b)) throw new Fail(404, "Brand " + b + " not found");
            return page(obj("brandname", str(brands.get(b), "title")), visible(p -> lng(p, "brandid") == b), sort, q);
        }
        throw new Fail(400, "categoryid or brandid is required");
    }

    private String haystack(JsonObject p) {
        StringBuilder s = new StringBuilder(str(p, "name")).append(' ').append(brandName(p)).append(' ')
                .append(Objects.toString(str(p, "description"), "").replaceAll("<[^>]*>", " ")).append(' ');
        productCategories(p).forEach(c -> s.append(str(categories.get(c), "name")).append(' '));
        objs(arr(p, "variants")).forEach(v -> s.append(str(v, "ean")).append(' '));
        return s.toString().toLowerCase(Locale.ROOT);
    }

    private JsonObject search(JsonObject q) {
        String input = Objects.toString(opt(q, "input"), "").toLowerCase(Locale.ROOT);
        long c = lng(q, "categoryid"), b = lng(q, "brandid");
        double from = num(q, "pricefrom"), to = q.has("priceto") ? num(q, "priceto") : Double.MAX_VALUE;
        List<JsonObject> l = visible(p -> {
            String h = haystack(p);
            // Every word of input must occur in the haystack. An empty input splits into one empty
            // string, so it matches everything.
            return Arrays.stream(input.split("\\s+")).allMatch(h::contains) && (c <= 0 || productCategories(p).contains(c))
                    && (b <= 0 || lng(p, "brandid") == b) && cheapest(p) >= from && cheapest(p) <= to;
        });
        String sort = opt(q, "sorting");
        return page(new JsonObject(), l, sort != null ? sort : setting("general", "defaultsorting_search"), q);
    }

    private JsonArray autocomplete(JsonObject q) {
        String in = Objects.toString(opt(q, "input"), "").toLowerCase(Locale.ROOT);
        List<String> names = new ArrayList<>();
        visible(p -> true).forEach(p -> names.add(str(p, "name")));
        brands.values().forEach(b -> names.add(str(b, "title")));
        categories.values().forEach(c -> names.add(str(c, "name")));
        List<String> hits = names.stream().distinct().filter(n -> n.toLowerCase(Locale.ROOT).contains(in))
                .sorted(Comparator.comparing((String n) -> !n.toLowerCase(Locale.ROOT).startsWith(in)).thenComparing(n -> n))
                .limit(10).collect(Collectors.toList());
        return (JsonArray) el(hits);
    }

    private JsonObject productFilters(JsonObject q) {
        long c = lng(q, "categoryid");
        JsonObject cat = category(c);
        JsonArray data = new JsonArray();
        for (JsonObject p : visible(p -> productCategories(p).contains(c)))
            data.add(obj("id", lng(p, "id"), "price", cheapest(p), "pc", productCategories(p), "pfv", arr(p, "filters"), "hits", lng(p, "hits")));
        return obj("productsdata", data, "categories", List.of(categoryWire(cat)));
    }

    private JsonArray featured() {
        JsonArray a = new JsonArray();
        ZonedDateTime now = ZonedDateTime.now();
        for (JsonObject pr : objs(arr(cat, "promotions"))) {
            // For example, startdays -1 and enddays 7 run from a day before the start hour to a
            // week after it.
            ZonedDateTime from = started.plusDays(lng(pr, "startdays")), to = started.plusDays(lng(pr, "enddays"));
            if (now.isBefore(from) || now.isAfter(to)) continue;
            Set<Long> pc = new HashSet<>(ids(arr(pr, "productcategories")));
            List<JsonObject> ps = "productcategories".equals(str(pr, "productselection"))
                    ? visible(p -> productCategories(p).stream().anyMatch(pc::contains))
                    : ids(arr(pr, "products")).stream().map(products::get).filter(Objects::nonNull).collect(Collectors.toList());
            if (ps.isEmpty()) continue;
            JsonArray wire = new JsonArray();
            for (JsonObject p : ps) {
                JsonObject w = related(p), rt = ratings(lng(p, "id"));
                w.addProperty("views", lng(p, "hits"));
                w.addProperty("taxrate", num(p, "taxrate"));
                w.addProperty("deliverytimeframeid", lng(p, "deliverytimeframeid"));
                w.add("averagerating", rt.get("averagerating"));
                w.add("numberofratings", rt.get("numberofratings"));
                w.add("extradata", sub(p, "extradata"));
                wire.add(w);
            }
            a.add(obj("id", lng(pr, "id"), "name", str(pr, "name"), "datetimefrom", from.format(ISO), "datetimeto", to.format(ISO),
                    "position", str(pr, "position"), "productselection", str(pr, "productselection"),
                    "productcategories", arr(pr, "productcategories"), "products", wire));
        }
        return a;
    }

    private JsonArray productsByIds(JsonObject b) {
        long c = lng(b, "categoryid");
        List<JsonObject> l = ids(arr(b, "ids")).stream().distinct().map(products::get)
                .filter(p -> p != null && (c <= 0 || productCategories(p).contains(c))).collect(Collectors.toList());
        if (opt(b, "sorting") != null) l.sort(sorter(opt(b, "sorting")));
        int off = (int) Math.max(0, num(b, "offset"));
        long qty = b.has("quantity") ? lng(b, "quantity") : Integer.MAX_VALUE;
        JsonArray a = new JsonArray();
        for (int i = off; i < l.size() && i - off < qty; i++) a.add(listing(l.get(i)));
        return a;
    }

    private JsonObject product(JsonObject q) {
        JsonObject p;
        if (lng(q, "id") > 0) p = product(lng(q, "id"));
        else if (opt(q, "producturl") != null) {
            String u = opt(q, "producturl");
            Matcher m = Pattern.compile("(?:/p/|[?&]product_id=)(\\d+)").matcher(u);
            if (!m.find() || !products.containsKey(Long.parseLong(m.group(1)))) throw new Fail(404, "No product at " + u);
            p = products.get(Long.parseLong(m.group(1)));
        } else if (opt(q, "ean") != null) {
            String ean = opt(q, "ean");
            p = products.values().stream().filter(o -> objs(arr(o, "variants")).stream().anyMatch(v -> ean.equals(str(v, "ean"))))
                    .findFirst().orElseThrow(() -> new Fail(404, "No product with EAN " + ean));
        } else throw new Fail(400, "id, producturl or ean is required");
        // Each detail request adds a hit, which drives the default sort and the featured views.
        p.addProperty("hits", lng(p, "hits") + 1);
        return fullProduct(p);
    }

    private JsonObject page(long id) {
        return objs(arr(cat, "pages")).stream().filter(p -> lng(p, "id") == id).findFirst()
                .map(p -> obj("id", id, "title", str(p, "title"), "content", str(p, "content")))
                .orElseThrow(() -> new Fail(404, "Page " + id + " not found"));
    }

    private JsonArray reviews(long pid) {
        product(pid);
        JsonArray a = new JsonArray();
        reviews.stream().filter(r -> lng(r, "productid") == pid).sorted(Comparator.comparing((JsonObject r) -> str(r, "datetime")).reversed())
                .forEach(r -> a.add(obj("id", lng(r, "id"), "stars", num(r, "stars"), "author", str(r, "author"), "content", str(r, "content"), "datetime", str(r, "datetime"))));
        return a;
    }

    private JsonObject createReview(JsonObject b) {
        JsonObject p = product(lng(b, "productid")), c = str(b, "customerid") != null ? customer(b) : null;
        int score = (int) num(b, "score");
        if (score < 1 || score > 5) throw new Fail(400, "Please give a rating from 1 to 5 stars");
        String content = opt(b, "content"), author = opt(b, "author");
        if (content == null) throw new Fail(400, "Please write a review");
        if (author == null) author = c != null ? Objects.toString(str(c.getAsJsonObject("customer"), "firstname"), "Customer") : "Anonymous";
        reviews.add(obj("id", ++reviewSeq, "productid", lng(p, "id"), "customerid", c == null ? null : str(c, "customerid"), "stars", score,
                "author", author, "content", content, "datetime", ZonedDateTime.now().format(REVIEW_DATE)));
        return new JsonObject();
    }

    /** product/variants (gifts false) and shoppingcart/check (gifts true): items for the comma-joined ids. */
    private JsonElement bundles(JsonObject q, boolean cart) {
        JsonArray items = new JsonArray();
        // For example, "3, 7,x" yields products 3 and 7.
        for (String s : Objects.toString(str(q, "id"), "").split(",")) {
            try {
                JsonObject p = products.get(Long.parseLong(s.trim()));
                if (p != null) items.add(bundle(p));
            } catch (NumberFormatException ignored) {
                // not an id: left out like an unknown product
            }
        }
        if (!cart) {
            if (items.size() == 0) throw new Fail(404, "Product not found");
            return items;
        }
        JsonArray gifts = new JsonArray();
        for (JsonObject g : objs(arr(cat, "gifts"))) {
            JsonArray gp = new JsonArray();
            for (Long id : ids(arr(g, "products"))) {
                JsonObject p = product(id);
                double rate = num(p, "taxrate"), or = price(defaultVariant(p));
                gp.add(obj("id", id, "name", str(p, "name"), "brand", brandName(p), "price", 0, "price_ex", 0, "originalprice", or,
                        "originalprice_ex", ex(or, rate), "img", img(p, 1, ""), "img_s", img(p, 1, "_s"), "taxrate", rate,
                        "options", options(p), "variants", variants(p, true)));
            }
            gifts.add(obj("id", lng(g, "id"), "name", str(g, "name"), "fromamount", num(g, "fromamount"), "products", gp));
        }
        return obj("products", items, "gifts", gifts);
    }

    // ------------------------------------------------------------------ customers

    private JsonObject newCustomer(JsonObject fields, String password) {
        String salt = token(), id = "c" + (++customerSeq);
        JsonObject c = obj("customerid", id, "customeridentifier", token(), "salt", salt, "pwhash", sha256(salt + password),
                "customer", fields, "addresses", new JsonArray(), "newsletter", false);
        customers.put(id, c);
        return c;
    }

    /** The customer named by customerid + customeridentifier in the query or body. */
    private JsonObject customer(JsonObject src) {
        JsonObject c = customers.get(Objects.toString(str(src, "customerid"), ""));
        // A password change or reset issues a new identifier, so older identifiers stop matching.
        if (c == null || !str(c, "customeridentifier").equals(str(src, "customeridentifier")))
            throw new Fail(403, "Unknown customer or invalid customer identifier");
        return c;
    }

    private JsonObject byEmail(String email) {
        return customers.values().stream().filter(c -> email.equalsIgnoreCase(str(c.getAsJsonObject("customer"), "email"))).findFirst().orElse(null);
    }

    private static String checkEmail(String email) {
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "Please enter a valid e-mail address");
        return email;
    }

    private static String checkPassword(JsonObject b) {
        String pw = str(b, "password");
        if (pw == null || pw.length() < 5) throw new Fail(400, "The password must have at least 5 characters");
        return pw;
    }

    private static JsonObject profile(JsonObject c) {
        return obj("result", true, "customerid", str(c, "customerid"), "customeridentifier", str(c, "customeridentifier"),
                "customer", c.get("customer"), "addresses", c.get("addresses"), "newsletter", bool(c, "newsletter"), "language", str(c, "language"));
    }

    private JsonObject register(JsonObject b) {
        if (opt(b, "firstname") == null || opt(b, "lastname") == null) throw new Fail(400, "Please fill in your first and last name");
        String email = checkEmail(opt(b, "email")), pw = checkPassword(b);
        if (byEmail(email) != null) throw new Fail(409, "An account with this e-mail address already exists");
        JsonObject fields = new JsonObject();
        for (String k : CUSTOMER_FIELDS) fields.add(k, el(opt(b, k)));
        JsonObject c = newCustomer(fields, pw);
        return obj("customerid", str(c, "customerid"), "customeridentifier", str(c, "customeridentifier"));
    }

    private JsonObject login(JsonObject b) {
        JsonObject c = byEmail(Objects.toString(opt(b, "email"), ""));
        if (c == null || !sha256(str(c, "salt") + Objects.toString(str(b, "password"), "")).equals(str(c, "pwhash")))
            throw new Fail(400, "Wrong e-mail address or password");
        return profile(c);
    }

    private JsonObject updateAccount(JsonObject b) {
        JsonObject c = customer(b), cu = c.getAsJsonObject("customer");
        for (String k : CUSTOMER_FIELDS) {
            if (!b.has(k)) continue;
            String v = opt(b, k);
            if (k.equals("email")) {
                JsonObject other = byEmail(checkEmail(v));
                if (other != null && other != c) throw new Fail(409, "An account with this e-mail address already exists");
            }
            cu.add(k, el(v));
        }
        if (b.has("password")) {
            c.addProperty("pwhash", sha256(str(c, "salt") + checkPassword(b)));
            // Rotates customeridentifier, so the client must keep the one in this answer.
            c.addProperty("customeridentifier", token());
        }
        if (b.has("language")) c.add("language", el(opt(b, "language")));
        if (b.has("newsletter")) c.addProperty("newsletter", bool(b, "newsletter"));
        if (b.has("addresses")) {
            JsonArray list = new JsonArray();
            for (JsonObject a : objs(arr(b, "addresses"))) {
                // a stored address keeps the fields the request leaves out (the app sends some lists without regioncode)
                JsonObject stored = opt(a, "id") == null ? null : address(c, opt(a, "id"));
                JsonObject n = stored == null ? new JsonObject() : stored.deepCopy();
                for (String k : a.keySet()) {
                    JsonElement e = a.get(k);
                    // Numbers pass through opt, so 0 becomes null and other numbers become
                    // strings.
                    n.add(k, e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber() ? el(opt(a, k)) : e);
                }
                if (opt(n, "id") == null) n.addProperty("id", UUID.randomUUID().toString());
                list.add(n);
            }
            // The sent list replaces the stored one, so any address left out is dropped.
            c.add("addresses", list);
        }
        return profile(c);
    }

    private JsonObject resetPassword(JsonObject b) {
        String email = checkEmail(opt(b, "email"));
        JsonObject c = byEmail(email);
        if (c != null) {
            c.addProperty("resettoken", token());
            System.err.println("[shop-server] password reset link for " + email + ": /reset/" + str(c, "resettoken"));
        }
        return obj("message", "If an account exists for " + email + ", an e-mail with a link to reset the password has been sent.");
    }

    private JsonObject shareUrl(JsonObject b) {
        JsonArray ids = (JsonArray) el(ids(arr(b, "products")).stream().filter(products::containsKey).collect(Collectors.toList()));
        if (ids.size() == 0) throw new Fail(400, "The wishlist is empty");
        String t = token().substring(0, 12);
        shares.put(t, ids);
        return obj("url", "{H}/wishlist/" + t);
    }

    private JsonArray orders(JsonObject q) {
        String id = str(customer(q), "customerid");
        JsonArray a = new JsonArray();
        new ArrayDeque<>(orders.values()).descendingIterator().forEachRemaining(o -> {
            if (id.equals(str(o, "customerid")))
                a.add(obj("id", str(o, "id"), "ordernumber", str(o, "ordernumber"), "date_add", str(o, "date_add"),
                        "items", objs(arr(o, "products")).stream().mapToInt(l -> (int) num(l, "quantity")).sum(), "total", num(o, "totalamount")));
        });
        return a;
    }

    private JsonObject order(JsonObject q) {
        JsonObject c = customer(q), o = orders.get(Objects.toString(str(q, "id"), ""));
        if (o == null || !str(c, "customerid").equals(str(o, "customerid"))) throw new Fail(404, "Order not found");
        JsonObject w = o.deepCopy();
        w.remove("customerid");
        w.remove("purchaseorderid");
        return w;
    }

    // ------------------------------------------------------------------ purchase orders

    private JsonObject purchaseOrder(JsonObject src) {
        JsonObject po = purchaseOrders.get(lng(src, "purchaseorderid"));
        if (po == null || !str(po, "purchaseorderidentifier").equals(str(src, "purchaseorderidentifier")))
            throw new Fail(404, "Purchase order not found");
        return po;
    }

    private static JsonObject open(JsonObject po) {
        if ("paid".equals(str(po, "paymentstatus"))) throw new Fail(400, "This order has already been paid");
        return po;
    }

    private void checkStock(JsonObject p, JsonObject v, int qty) {
        int stock = (int) num(v, "instock");
        if (qty > stock && !bool(v, "isbackorder"))
            throw new Fail(400, stock <= 0 ? str(p, "name") + " (" + variantName(p, v) + ") is out of stock"
                    : "Only " + stock + " items of " + str(p, "name") + " (" + variantName(p, v) + ") are in stock");
    }

    /** Takes customer, addresses, lines, gift and comments from an order body (create and update). */
    private void applyOrder(JsonObject po, JsonObject b) {
        JsonObject cu = sub(b, "customer"), c = null;
        po.remove("customerid");
        po.remove("guest");
        if (cu != null && str(cu, "customerid") != null) po.addProperty("customerid", str(c = customer(cu), "customerid"));
        else if (cu != null) po.add("guest", cu);
        for (String k : List.of("billingaddress", "deliveryaddress")) {
            String id = opt(b, k + "id");
            po.remove(k);
            po.remove(k + "id");
            if (id != null) {
                // An address id needs a customer who owns that address. Otherwise an inline
                // address is kept, and giving neither clears it.
                if (c == null || address(c, id) == null) throw new Fail(400, "The " + k.replace("address", " address") + " " + id + " was not found");
                po.addProperty(k + "id", id);
            } else if (sub(b, k) != null) po.add(k, sub(b, k));
        }
        JsonArray lines = new JsonArray();
        Map<String, Integer> perVariant = new HashMap<>();
        for (JsonObject l : objs(arr(b, "products"))) {
            JsonObject p = products.get(lng(l, "id"));
            if (p == null || bool(p, "hidden")) throw new Fail(400, "Product " + str(l, "id") + " is not available");
            JsonObject v = variant(p, opt(l, "variantid"));
            int qty = (int) num(l, "numberofitems");
            if (qty < 1) throw new Fail(400, "Invalid quantity for " + str(p, "name"));
            // Stock is checked against the running total per variant. Two lines of 3 on a stock of
            // 5 fail unless backorder is allowed.
            checkStock(p, v, perVariant.merge(str(v, "id"), qty, Integer::sum));
            lines.add(obj("id", lng(p, "id"), "variantid", str(v, "id"), "numberofitems", qty));
        }
        if (lines.size() == 0) throw new Fail(400, "The order has no products");
        po.add("lines", lines);
        JsonObject g = sub(b, "gift");
        if (g != null && lng(g, "giftid") > 0) po.add("gift", obj("giftid", lng(g, "giftid"), "productid", lng(g, "productid")));
        else po.remove("gift");
        if (b.has("usercomments")) po.add("usercomments", el(opt(b, "usercomments")));
        totals(po);
    }

    private static JsonObject address(JsonObject c, String id) {
        return objs(arr(c, "addresses")).stream().filter(a -> id.equals(str(a, "id"))).findFirst().orElse(null);
    }

    private JsonObject resolveAddress(JsonObject po, String k) {
        if (str(po, k + "id") != null) {
            JsonObject a = address(customers.get(str(po, "customerid")), str(po, k + "id"));
            if (a == null) throw new Fail(400, "The " + k.replace("address", " address") + " was not found");
            return a;
        }
        return sub(po, k);
    }

    private JsonObject deliveryMethodOf(JsonObject po) {
        String id = str(po, "deliverymethodid");
        return id == null ? null : objs(arr(cat, "deliverymethods")).stream().filter(m -> id.equals(str(m, "deliverymethodid"))).findFirst().orElse(null);
    }

    private JsonObject paymentMethodOf(JsonObject po) {
        String id = str(po, "methodid");
        return id == null ? null : objs(arr(cat, "paymentmethods")).stream().filter(m -> id.equals(str(m, "methodid"))).findFirst().orElse(null);
    }

    private JsonObject discountOf(String code) {
        return code == null ? null : objs(arr(cat, "discountcodes")).stream()
                .filter(d -> code.equalsIgnoreCase(str(d, "code")) && bool(d, "active")).findFirst().orElse(null);
    }

    /** The amounts of the purchase order (backend-api.md 4.3), rounded to cents. */
    private JsonObject totals(JsonObject po) {
        double si = 0, se = 0;
        Map<Double, Double> tax = new TreeMap<>();
        for (JsonObject l : objs(arr(po, "lines"))) {
            JsonObject p = product(lng(l, "id")), v = variant(p, str(l, "variantid"));
            // ex is rounded per unit before it is multiplied by the quantity.
            double rate = num(p, "taxrate"), q = num(l, "numberofitems"), incl = q * price(v), exv = q * ex(price(v), rate);
            si += incl;
            se += exv;
            tax.merge(rate, incl - exv, Double::sum);
        }
        JsonObject g = sub(po, "gift");
        if (g != null) {
            JsonObject tier = objs(arr(cat, "gifts")).stream().filter(t -> lng(t, "id") == lng(g, "giftid")).findFirst()
                    .orElseThrow(() -> new Fail(400, "Gift " + str(g, "giftid") + " not found"));
            if (!ids(arr(tier, "products")).contains(lng(g, "productid"))) throw new Fail(400, "This gift is not part of " + str(tier, "name"));
            if (r2(si) < num(tier, "fromamount")) throw new Fail(400, "The gift needs an order total of at least " + num(tier, "fromamount"));
        }
        JsonObject d = discountOf(str(po, "discountcode"));
        double di = 0, de = 0;
        // A percent code of 0.1 on 50.00 takes 5.00. A fixed 10 off 121 incl and 100 ex takes 8.26
        // ex.
        if (d != null && "percent".equals(str(d, "type"))) {
            di = si * num(d, "value");
            de = se * num(d, "value");
        } else if (d != null) {
            di = Math.min(num(d, "value"), si);
            de = si > 0 ? di * se / si : 0;
        }
        // Product tax shrinks by the discount share. Delivery tax is added afterwards without any
        // discount.
        double share = si > 0 ? 1 - di / si : 1;
        tax.replaceAll((k, v) -> v * share);
        JsonObject m = deliveryMethodOf(po);
        double dci = m == null ? 0 : num(m, "deliverycosts"), dce = m == null ? 0 : ex(dci, num(m, "taxrate"));
        if (dci > 0) tax.merge(num(m, "taxrate"), dci - dce, Double::sum);
        JsonArray ta = new JsonArray();
        tax.forEach((k, v) -> ta.add(obj("taxrate", k, "taxamount", r2(v))));
        return obj("purchaseorderid", lng(po, "purchaseorderid"), "purchaseorderidentifier", str(po, "purchaseorderidentifier"),
                "subtotalamount", r2(si), "subtotalamount_ex", r2(se), "discountamount", r2(di), "disctounamount_ex", r2(de),
                "deliverycosts", r2(dci), "deliverycosts_ex", r2(dce), "totalamount", r2(si - di + dci), "totalamount_ex", r2(se - de + dce),
                "taxamounts", ta);
    }

    private JsonObject withMethods(JsonObject po) {
        JsonObject t = totals(po);
        JsonArray ms = new JsonArray();
        for (JsonObject m : objs(arr(cat, "deliverymethods")))
            ms.add(obj("deliverymethodid", str(m, "deliverymethodid"), "name", str(m, "name"), "description", str(m, "description"),
                    "deliverycosts", num(m, "deliverycosts"), "deliverycosts_ex", ex(num(m, "deliverycosts"), num(m, "taxrate")),
                    "selected", str(m, "deliverymethodid").equals(str(po, "deliverymethodid")), "options", arr(m, "options")));
        t.add("deliverymethods", ms);
        t.addProperty("checkouturl", "{H}/checkout/" + lng(po, "purchaseorderid") + "?t=" + str(po, "purchaseorderidentifier"));
        return t;
    }

    private JsonObject createOrder(JsonObject b) {
        JsonObject po = obj("purchaseorderid", ++poSeq, "purchaseorderidentifier", token(), "paymentstatus", "awaiting", "state", "open");
        applyOrder(po, b);
        purchaseOrders.put(poSeq, po);
        return withMethods(po);
    }

    private JsonObject updateOrder(JsonObject b) {
        JsonObject po = open(purchaseOrder(b)), copy = po.deepCopy();
        applyOrder(copy, b);
        // Applies the update to a copy, so a Fail leaves the stored order unchanged. Then it
        // copies the keys over and removes the keys the copy dropped.
        copy.keySet().forEach(k -> po.add(k, copy.get(k)));
        new HashSet<>(po.keySet()).stream().filter(k -> !copy.has(k)).forEach(po::remove);
        return withMethods(po);
    }

    private JsonObject deliveryMethod(JsonObject b) {
        JsonObject po = open(purchaseOrder(b)), m = objs(arr(cat, "deliverymethods")).stream()
                .filter(d -> str(d, "deliverymethodid").equals(str(b, "deliverymethodid"))).findFirst()
                .orElseThrow(() -> new Fail(400, "Unknown delivery method " + str(b, "deliverymethodid")));
        JsonObject o = sub(b, "options");
        if (o != null) for (String k : o.keySet()) {
            JsonObject f = objs(arr(m, "options")).stream().filter(x -> k.equals(str(x, "key"))).findFirst()
                    .orElseThrow(() -> new Fail(400, "Unknown option " + k));
            if (objs(arr(f, "selectboxvalues")).stream().noneMatch(s -> str(s, "id").equals(str(o, k))))
                throw new Fail(400, "Please choose a valid " + str(f, "label"));
        }
        po.addProperty("deliverymethodid", str(m, "deliverymethodid"));
        po.add("deliveryoptions", o == null ? new JsonObject() : o);
        return totals(po);
    }

    private JsonObject discountCode(JsonObject b) {
        JsonObject po = open(purchaseOrder(b));
        String code = opt(b, "discountcode");
        if (code == null) throw new Fail(400, "Please enter a discount code");
        if (discountOf(code) == null) throw new Fail(400, "The discount code " + code + " is not valid");
        po.addProperty("discountcode", code.toUpperCase(Locale.ROOT));
        return totals(po);
    }

    private JsonObject removeDiscount(JsonObject b) {
        JsonObject po = open(purchaseOrder(b));
        po.remove("discountcode");
        return totals(po);
    }

    private double paymentAmount(JsonObject po) {
        JsonObject m = paymentMethodOf(po);
        return r2(num(totals(po), "totalamount") + (m == null ? 0 : num(m, "paymentcosts")));
    }

    private JsonObject paymentDetails(JsonObject po) {
        JsonArray ms = new JsonArray();
        for (JsonObject m : objs(arr(cat, "paymentmethods")))
            ms.add(obj("providerid", str(m, "providerid"), "methodid", str(m, "methodid"), "name", str(m, "name"),
                    "icon", "{H}/media/pm_" + str(m, "methodid") + ".png", "paymentcosts", num(m, "paymentcosts"),
                    "paymentcosts_ex", ex(num(m, "paymentcosts"), num(m, "taxrate")), "taxrate", num(m, "taxrate"),
                    "selected", str(m, "methodid").equals(str(po, "methodid")), "options", arr(m, "options")));
        return obj("paymentamount", paymentAmount(po), "paymentmethods", ms);
    }

    private JsonObject paymentMethod(JsonObject b) {
        JsonObject po = open(purchaseOrder(b)), m = objs(arr(cat, "paymentmethods")).stream()
                .filter(x -> str(x, "methodid").equals(str(b, "methodid")) && (opt(b, "providerid") == null || str(x, "providerid").equals(str(b, "providerid"))))
                .findFirst().orElseThrow(() -> new Fail(400, "Unknown payment method " + str(b, "methodid")));
        JsonObject o = sub(b, "options");
        if (o != null) for (JsonObject f : objs(arr(m, "options"))) {
            String v = str(o, str(f, "key"));
            if ("selectbox".equals(str(f, "type")) && v != null && objs(arr(f, "selectboxvalues")).stream().noneMatch(s -> str(s, "id").equals(v)))
                throw new Fail(400, "Please choose a valid " + str(f, "label"));
            if (arr(f, "validation").contains(new JsonPrimitive("terms")) && v != null && !bool(o, str(f, "key")))
                throw new Fail(400, "Please accept the terms");
        }
        po.addProperty("providerid", str(m, "providerid"));
        po.addProperty("methodid", str(m, "methodid"));
        po.add("paymentoptions", o == null ? new JsonObject() : o);
        return paymentDetails(po);
    }

    private static JsonObject orderAddress(JsonObject a, JsonObject person) {
        if (a == null) return null;
        String name = opt(a, "theattentionof");
        // The name comes from theattentionof, otherwise from the address when it has a firstname,
        // otherwise from the customer or the guest.
        JsonObject n = opt(a, "firstname") != null ? a : person;
        if (name == null && n != null) name = (Objects.toString(opt(n, "firstname"), "") + " " + Objects.toString(opt(n, "lastname"), "")).trim();
        return obj("companyname", opt(a, "companyname"), "theattentionof", name, "street", opt(a, "street"), "housenumber", opt(a, "housenumber"),
                "extension", Objects.toString(opt(a, "extension"), ""), "zipcode", opt(a, "zipcode"), "city", opt(a, "city"), "countrycode", opt(a, "countrycode"));
    }

    /** purchaseorder/submit: checks stock, address and delivery method, makes the order (awaiting payment). */
    private JsonObject submit(JsonObject po) {
        open(po);
        Map<String, Integer> perVariant = new HashMap<>();
        for (JsonObject l : objs(arr(po, "lines"))) {
            JsonObject p = product(lng(l, "id")), v = variant(p, str(l, "variantid"));
            checkStock(p, v, perVariant.merge(str(v, "id"), (int) num(l, "numberofitems"), Integer::sum));
        }
        JsonObject delivery = resolveAddress(po, "deliveryaddress"), billing = resolveAddress(po, "billingaddress");
        if (delivery == null && billing == null) throw new Fail(400, "Please add a delivery address");
        List<JsonObject> methods = objs(arr(cat, "deliverymethods"));
        // A single delivery method is chosen automatically. With none at all, no method is
        // required.
        if (deliveryMethodOf(po) == null && methods.size() == 1) po.addProperty("deliverymethodid", str(methods.get(0), "deliverymethodid"));
        if (deliveryMethodOf(po) == null && !methods.isEmpty()) throw new Fail(400, "Please choose a delivery method");
        JsonObject t = totals(po), c = customers.get(Objects.toString(str(po, "customerid"), ""));
        JsonObject person = c != null ? c.getAsJsonObject("customer") : sub(po, "guest");
        String oid = str(po, "orderid");
        // A resubmit reuses the orderid, so the stored order is replaced.
        if (oid == null) {
            oid = "o" + (++orderSeq);
            po.addProperty("orderid", oid);
        }
        JsonArray lines = new JsonArray();
        for (JsonObject l : objs(arr(po, "lines"))) {
            JsonObject p = product(lng(l, "id")), v = variant(p, str(l, "variantid"));
            lines.add(obj("id", lng(p, "id"), "name", str(p, "name"), "img", img(p, 1, ""), "img_s", img(p, 1, "_s"), "price", price(v),
                    "price_ex", ex(price(v), num(p, "taxrate")), "quantity", (int) num(l, "numberofitems"), "taxrate", num(p, "taxrate"),
                    "variant", obj("id", Long.parseLong(str(v, "id")), "name", variantName(p, v)), "variantid", str(v, "id")));
        }
        JsonObject g = sub(po, "gift");
        if (g != null) {
            JsonObject p = product(lng(g, "productid")), v = defaultVariant(p);
            lines.add(obj("id", lng(p, "id"), "name", str(p, "name"), "img", img(p, 1, ""), "img_s", img(p, 1, "_s"), "price", 0, "price_ex", 0,
                    "quantity", 1, "taxrate", num(p, "taxrate"), "variant", obj("id", Long.parseLong(str(v, "id")), "name", variantName(p, v)),
                    "variantid", str(v, "id")));
        }
        JsonObject pm = paymentMethodOf(po), o = obj("id", oid, "ordernumber", started.getYear() + "-" + String.format("%04d", Long.parseLong(oid.substring(1))),
                "date_add", ZonedDateTime.now().format(ISO), "customerid", str(po, "customerid"), "purchaseorderid", lng(po, "purchaseorderid"),
                "paymentstatus", "awaiting", "shippingstatus", "notshipped", "paymentdetails", pm == null ? "" : str(pm, "name"),
                "usercomments", Objects.toString(str(po, "usercomments"), ""), "billingaddress", orderAddress(billing != null ? billing : delivery, person),
                "deliveryaddress", orderAddress(delivery != null ? delivery : billing, person), "products", lines);
        for (String k : t.keySet()) if (!k.startsWith("purchaseorder")) o.add(k, t.get(k));
        orders.put(oid, o);
        po.addProperty("state", "submitted");
        po.addProperty("paymentstatus", "awaiting");
        return obj("ordernumber", str(o, "ordernumber"), "paymentamount", paymentAmount(po), "datasourceorderid", oid,
                "paymenturl", "{H}/pay/" + lng(po, "purchaseorderid") + "?t=" + str(po, "purchaseorderidentifier"));
    }

    /** The payment page's pay / cancel: awaiting -> paid (stock goes down) or cancelled. */
    private void settle(JsonObject po, boolean paid) {
        JsonObject o = orders.get(Objects.toString(str(po, "orderid"), ""));
        // Only an existing order that is still awaiting payment changes, so a repeated pay or
        // cancel does nothing.
        if (o == null || !"awaiting".equals(str(po, "paymentstatus"))) return;
        po.addProperty("paymentstatus", paid ? "paid" : "cancelled");
        o.addProperty("paymentstatus", paid ? "paid" : "cancelled");
        if (!paid) o.addProperty("shippingstatus", "cancelled");
        else for (JsonObject l : objs(arr(o, "products"))) {
            JsonObject v = variant(product(lng(l, "id")), str(l, "variantid"));
            v.addProperty("instock", Math.max(0, (int) num(v, "instock") - (int) num(l, "quantity")));
        }
    }

    // ------------------------------------------------------------------ pages and images

    private Object web(Req r) {
        String[] s = r.path.split("/");
        String what = s.length > 1 ? s[1] : "", arg = s.length > 2 ? s[2] : "";
        switch (what) {
            case "media": return image(arg);
            case "pay": case "checkout": return payPage(r, what, arg);
            case "wishlist": {
                JsonArray ids = shares.get(arg);
                if (ids == null) throw new Fail(404, "Wishlist not found");
                return html("Wishlist", productList(ids(ids).stream().map(products::get).filter(Objects::nonNull).collect(Collectors.toList())));
            }
            case "p": {
                // Non-digits become 0 before parsing, so 12a looks up product 120.
                JsonObject p = product(Long.parseLong(arg.replaceAll("\\D", "0")));
                return html(brandName(p) + " " + str(p, "name"), "<img src='" + img(p, 1, "") + "' width=200><p>&euro; " + price(defaultVariant(p))
                        + "</p>" + str(p, "description").replace("--SPLIT--", ""));
            }
            case "c": {
                JsonObject c = category(Long.parseLong(arg.replaceAll("\\D", "0")));
                return html(str(c, "name"), productList(visible(p -> productCategories(p).contains(lng(c, "id")))));
            }
            case "page": case "terms": {
                JsonObject pg = page(what.equals("terms") ? 3 : Long.parseLong(arg.replaceAll("\\D", "0")));
                return html(str(pg, "title"), str(pg, "content"));
            }
            case "reset": return resetPage(r, arg);
            case "": return html("Demo shop", productList(visible(p -> true)));
            default: throw new Fail(404, "Not found: " + r.path);
        }
    }

    private static String html(String title, String body) {
        return "<!doctype html><html><head><meta charset='utf-8'><meta name='viewport' content='width=device-width'><title>" + esc(title)
                + "</title></head><body style='font-family:sans-serif'><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    private String productList(List<JsonObject> ps) {
        StringBuilder sb = new StringBuilder("<ul>");
        ps.forEach(p -> sb.append("<li><a href='/p/").append(str(p, "id")).append("'>").append(esc(str(p, "name"))).append("</a> &euro; ")
                .append(price(defaultVariant(p))).append("</li>"));
        return sb.append("</ul>").toString();
    }

    /**
     * /pay/ID?t=IDENTIFIER (payment link of purchaseorder/submit) and /checkout/ID?t=IDENTIFIER
     * (checkouturl: also takes an address and a delivery method, then submits). action=pay or
     * action=cancel (GET or POST) settles the payment.
     */
    private String payPage(Req r, String kind, String id) {
        JsonObject po = purchaseOrder(obj("purchaseorderid", id, "purchaseorderidentifier", str(r.q, "t"))), q = r.q;
        String action = str(q, "action"), self = "/" + kind + "/" + id + "?t=" + str(po, "purchaseorderidentifier"), msg = "";
        if (action != null && "awaiting".equals(str(po, "paymentstatus"))) {
            try {
                if (kind.equals("checkout") && action.equals("pay")) {
                    if (opt(q, "street") != null) {
                        JsonObject a = obj("firstname", opt(q, "firstname"), "lastname", opt(q, "lastname"), "street", opt(q, "street"),
                                "housenumber", opt(q, "housenumber"), "zipcode", opt(q, "zipcode"), "city", opt(q, "city"), "countrycode", opt(q, "countrycode"));
                        po.add("deliveryaddress", a);
                        po.add("billingaddress", a);
                        po.remove("deliveryaddressid");
                        po.remove("billingaddressid");
                        if (str(po, "customerid") == null) po.add("guest", obj("firstname", opt(q, "firstname"), "lastname", opt(q, "lastname"), "email", opt(q, "email")));
                    }
                    if (opt(q, "deliverymethodid") != null) po.addProperty("deliverymethodid", opt(q, "deliverymethodid"));
                    submit(po);
                }
                settle(po, action.equals("pay"));
                // settle needs an order, so a checkout that was never submitted is cancelled on
                // the purchase order only.
                if (action.equals("cancel") && str(po, "orderid") == null) po.addProperty("paymentstatus", "cancelled");
            } catch (Fail f) {
                msg = "<p style='color:#c00'>" + esc(f.getMessage()) + "</p>";
            }
        }
        String status = str(po, "paymentstatus");
        JsonObject t = totals(po), o = orders.get(Objects.toString(str(po, "orderid"), ""));
        StringBuilder sb = new StringBuilder(msg).append("<p>Order ").append(o == null ? "(not submitted yet)" : esc(str(o, "ordernumber")))
                .append("</p><table>");
        for (JsonObject l : objs(arr(po, "lines"))) {
            JsonObject p = product(lng(l, "id")), v = variant(p, str(l, "variantid"));
            sb.append("<tr><td>").append(str(l, "numberofitems")).append(" &times; ").append(esc(str(p, "name") + " (" + variantName(p, v) + ")"))
                    .append("</td><td>&euro; ").append(r2(price(v) * num(l, "numberofitems"))).append("</td></tr>");
        }
        sb.append("</table><p id='amount'>Total: &euro; ").append(kind.equals("pay") ? paymentAmount(po) : num(t, "totalamount"))
                .append("</p><p id='status'>Status: ").append(status).append("</p>");
        if (!"awaiting".equals(status)) return html(status.equals("paid") ? "Payment received" : "Payment cancelled", sb.toString());
        sb.append("<form method='post' action='").append(self).append("'>");
        if (kind.equals("checkout")) {
            JsonObject a = resolveAddress(po, "deliveryaddress");
            for (String f : List.of("firstname", "lastname", "email", "street", "housenumber", "zipcode", "city", "countrycode"))
                sb.append("<p><label>").append(f).append(" <input name='").append(f).append("' value='").append(esc(a == null ? "" : str(a, f))).append("'></label></p>");
            sb.append("<p><select name='deliverymethodid'>");
            objs(arr(cat, "deliverymethods")).forEach(m -> sb.append("<option value='").append(str(m, "deliverymethodid")).append("'>")
                    .append(esc(str(m, "name"))).append(" &euro; ").append(num(m, "deliverycosts")).append("</option>"));
            sb.append("</select></p>");
        }
        return html(kind.equals("pay") ? "Payment" : "Checkout", sb.append("<button name='action' value='pay'>Pay</button> ")
                .append("<button name='action' value='cancel'>Cancel</button></form>").toString());
    }

    private String resetPage(Req r, String tok) {
        JsonObject c = customers.values().stream().filter(x -> tok.equals(str(x, "resettoken"))).findFirst()
                .orElseThrow(() -> new Fail(404, "This reset link is not valid"));
        if (r.method.equals("POST")) {
            c.addProperty("pwhash", sha256(str(c, "salt") + checkPassword(r.q)));
            c.addProperty("customeridentifier", token());
            c.remove("resettoken");
            return html("Password changed", "<p>You can now log in with the new password.</p>");
        }
        return html("Reset password", "<form method='post'><input type='password' name='password'><button>Save</button></form>");
    }

    /** A placeholder PNG in one colour (from the name) with a darker border; *_s and *_t are small. */
    private byte[] image(String name) {
        // Each name is encoded once and then served from images.
        return images.computeIfAbsent(name, n -> {
            // Names ending in _s or _t give 96x96. Logo, hero and block give 480x240, splash gives
            // 360x640, and anything else gives 400x400.
            boolean small = n.matches(".*_[st]\\.png"), wide = n.startsWith("logo") || n.startsWith("hero") || n.startsWith("block");
            int w = small ? 96 : wide ? 480 : n.startsWith("splash") ? 360 : 400, h = small ? 96 : wide ? 240 : n.startsWith("splash") ? 640 : 400;
            // The size suffix is removed before hashing, so p3_1.png and p3_1_s.png share a
            // colour.
            int hash = n.replaceAll("(_[st])?\\.png$", "").hashCode(), rgb = 0x505050 + (hash & 0x9f9f9f);
            ByteArrayOutputStream raw = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    // The four-pixel border is drawn at half of each channel.
                    int c = x < 4 || y < 4 || x >= w - 4 || y >= h - 4 ? (rgb >> 1) & 0x7f7f7f : rgb;
                    raw.write(c >> 16 & 255);
                    raw.write(c >> 8 & 255);
                    raw.write(c & 255);
                }
            }
            try (DataOutputStream d = new DataOutputStream(out)) {
                ByteArrayOutputStream z = new ByteArrayOutputStream();
                try (DeflaterOutputStream zd = new DeflaterOutputStream(z)) {
                    zd.write(raw.toByteArray());
                }
                d.write(new byte[] {(byte) 137, 80, 78, 71, 13, 10, 26, 10});
                // Bit depth 8 and colour type 2 are RGB. The last three bytes stay 0.
                chunk(d, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).array());
                chunk(d, "IDAT", z.toByteArray());
                chunk(d, "IEND", new byte[0]);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    /**
     * The CRC covers the type and the data, not the length.
     */
    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(UTF_8);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
