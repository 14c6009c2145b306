/*
 * Stand-in for the app's remote back end (the REST API called through Volley and Retrofit, the
 * GraphQL endpoint called through Apollo 2, the APK version check and the product thumbnails),
 * replaced on this machine by a local server on http://127.0.0.1:18080/. Its paths are the app's
 * URL_* strings and its answers have the shapes that the app's Gson and Apollo classes read. It
 * keeps real state, seeded from stubs/backend/data.json: every write changes it and later reads
 * see the change.
 * Run: java -cp <classes>:gson-2.10.1.jar stubs.backend.BackendServer [port]
 */
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static stubs.backend.Store.*;

public final class BackendServer {
    public static final int DEFAULT_PORT = 18080;

    private static final int NONE = 0, TOKEN = 1, UPLOAD = 2;

    interface Handler { Resp handle(Req r) throws Exception; }
    record Route(String method, Pattern path, int auth, Handler handler) {}
    record Resp(int status, String type, byte[] body) {}
    record Part(String filename, byte[] data) {
        String text() { return new String(data, StandardCharsets.UTF_8); }
    }

    static final class Req {
        final HttpExchange ex;
        final Matcher m;
        final byte[] body;
        JsonObject account;

        Req(HttpExchange ex, Matcher m, byte[] body) { this.ex = ex; this.m = m; this.body = body; }

        String g(int k) { return URLDecoder.decode(m.group(k), StandardCharsets.UTF_8); }

        JsonElement json() {
            String t = new String(body, StandardCharsets.UTF_8).trim();
            return t.isEmpty() ? new JsonObject() : JsonParser.parseString(t);
        }

        JsonObject obj() { return json().getAsJsonObject(); }

        Map<String, String> form() {
            Map<String, String> f = new HashMap<>();
            for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) f.put(URLDecoder.decode(kv.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
            }
            return f;
        }

        Map<String, Part> multipart() {
            Map<String, Part> parts = new HashMap<>();
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher bm = ct == null ? null : Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ct);
            if (bm == null || !bm.find()) return parts;
            byte[] delim = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2;
                int next = indexOf(body, delim, start), hEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (next < 0 || hEnd < 0) break;
                String headers = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
                Matcher n = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"").matcher(headers);
                Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
                if (n.find()) parts.put(n.group(1), new Part(fn.find() ? fn.group(1) : null,
                        Arrays.copyOfRange(body, hEnd + 4, Math.max(hEnd + 4, next - 2))));
                pos = next;
            }
            return parts;
        }

        private static int indexOf(byte[] a, byte[] b, int from) {
            outer:
            for (int k = from; k <= a.length - b.length; k++) {
                for (int j = 0; j < b.length; j++) if (a[k + j] != b[j]) continue outer;
                return k;
            }
            return -1;
        }
    }

    private final Store store;
    private final GraphQL graphql;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, byte[]> thumbs = new HashMap<>();
    private final boolean verbose;

    private BackendServer(Store store, int port, boolean verbose) throws IOException {
        this.store = store;
        this.graphql = new GraphQL(store);
        this.verbose = verbose;
        routes();
        for (JsonObject p : objs(store.db, "products")) for (JsonObject r : objs(p, "resources")) image(s(r, "file"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "backend-stub"); t.setDaemon(true); return t; });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    // ------------------------------------------------------------------ Java API for tests

    /** Starts a server on 127.0.0.1 (port 0 = any free port) with state seeded from data.json. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(Store.load(), port, Boolean.getBoolean("backend.log"));
    }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port() + "/"; }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Back to the seed of data.json (tokens, uploads and all changes are dropped). */
    public void reset() {
        synchronized (store) { store.reset(); thumbs.clear(); }
    }

    /** Admin decision on a pending change log (status 0): approve applies it, reject marks it 2. */
    public boolean approveLog(int id) { synchronized (store) { return store.decideLog(id, true); } }

    public boolean rejectLog(int id) { synchronized (store) { return store.decideLog(id, false); } }

    /** Version answered by apk/{app_name_space}/version.json (seed 3.0.97). */
    public void setVersion(String version) { synchronized (store) { jo(store.db, "apk").addProperty("version", version); } }

    /** Lowest app version the REST API still serves ("3.0.98"): older version headers get an upgrade answer (none in the seed). */
    public void setMinVersion(String version) { synchronized (store) { jo(store.db, "apk").addProperty("minVersion", version); } }

    /** Makes a token unknown-as-expired: later REST calls with it get 401. */
    public void expireToken(String token) { synchronized (store) { store.expireToken(token); } }

    /** Copy of the whole current state, as JSON text (for assertions). */
    public String snapshot() { synchronized (store) { return GSON.toJson(store.db); } }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        BackendServer s = new BackendServer(Store.load(), port, true);
        System.out.println("Back-end stand-in listening on " + s.baseUrl());
        new CountDownLatch(1).await();
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void route(String method, String regex, int auth, Handler h) {
        routes.add(new Route(method, Pattern.compile(regex), auth, h));
    }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            String path = ex.getRequestURI().getRawPath().replaceFirst("^/+", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            resp = null;
            boolean pathKnown = false;
            for (Route rt : routes) {
                Matcher m = rt.path().matcher(path);
                if (!m.matches()) continue;
                pathKnown = true;
                if (!rt.method().equals(ex.getRequestMethod())) continue;
                Req r = new Req(ex, m, body);
                synchronized (store) {
                    if (rt.auth() != NONE) r.account = store.accountByAuthorization(ex.getRequestHeaders().getFirst("Authorization"));
                    resp = rt.auth() == TOKEN && r.account == null
                            ? json(401, obj("Message", "Authorization has been denied for this request."))
                            : rt.auth() == TOKEN && outdated(ex) ? upgrade(r) : handle(rt, r);
                }
                break;
            }
            if (resp == null) resp = pathKnown ? json(405, obj("Message", "The requested resource does not support http method '"
                    + ex.getRequestMethod() + "'.")) : json(404, obj("Message", "No HTTP resource was found that matches the request URI."));
            if (verbose) System.out.println(ex.getRequestMethod() + " /" + path + " -> " + resp.status());
            ex.getResponseHeaders().set("Content-Type", resp.type());
            ex.sendResponseHeaders(resp.status(), resp.body().length == 0 ? -1 : resp.body().length);
            if (resp.body().length > 0) try (OutputStream os = ex.getResponseBody()) { os.write(resp.body()); }
        } finally {
            ex.close();
        }
    }

    private static Resp handle(Route rt, Req r) {
        try {
            return rt.handler().handle(r);
        } catch (RuntimeException e) {
            return json(400, obj("Message", "The request is invalid.", "ExceptionMessage", String.valueOf(e)));
        } catch (Exception e) {
            return json(500, obj("Message", "An error has occurred.", "ExceptionMessage", String.valueOf(e)));
        }
    }

    static Resp json(int status, JsonElement e) {
        return new Resp(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    static Resp ok(JsonElement e) { return json(200, e); }

    private static Resp notFound(String what) { return json(404, obj("Message", what + " no encontrado.")); }

    // ------------------------------------------------------------------ routes

    private void routes() {
        route("POST", "token", NONE, this::login);
        route("POST", "api/sendRegister", NONE, this::register);
        route("GET", "api/Account/UserInfo", TOKEN, this::userInfo);
        route("GET", "api/GetLogChangeByProviderAndStatus/([^/]+)", TOKEN, r -> {
            JsonArray l = new JsonArray();
            for (JsonObject x : store.logsOf(r.account)) if (String.valueOf(i(x, "status")).equals(r.g(1))) l.add(store.logItem(x));
            return ok(obj("code", 200, "log", l));
        });
        route("GET", "api/retrieveLastLogChange/([^/]+)", TOKEN, this::lastLog);
        route("GET", "api/retrieveProductLogChange/([^/]+)", TOKEN, r -> {
            JsonObject l = r.g(1).matches("\\d+") ? store.log(Integer.parseInt(r.g(1))) : null;
            if (l == null || i(l, "providerId") != i(r.account, "providerId") || store.product(i(l, "productId")) == null)
                return notFound("Cambio");
            return ok(store.logDetail(l, store.product(i(l, "productId"))));
        });
        route("POST", "api/logChangeByProductId", TOKEN, r -> {
            JsonObject q = r.obj();
            JsonArray l = new JsonArray();
            for (JsonObject x : store.logsOf(r.account))
                if (i(x, "productId") == i(q, "ProductId") && within(s(x, "created"), parse(s(q, "From")), parse(s(q, "To"))))
                    l.add(store.logItem(x));
            return ok(obj("code", 200, "log", l));
        });
        route("POST", "api/salesProvidersDetails", TOKEN, this::salesDetails);
        route("POST", "api/myEarnings", TOKEN, this::earnings);
        route("GET", "api/pendingOrdersShippedCount/([^/]+)", TOKEN, r -> ok(store.autoDispatch(r.account, r.g(1))));
        route("POST", "api/MobileAccessControl", TOKEN, this::mobileAccess);
        route("PUT", "api/priceCut", TOKEN, this::priceCut);
        route("PUT", "api/productAvailable", TOKEN, r -> productAction(r, "available"));
        route("PUT", "api/productDisable", TOKEN, r -> productAction(r, "disable"));
        route("PUT", "api/deleteProduct", TOKEN, r -> productAction(r, "delete"));
        route("PUT", "api/removingShoppingProduct", TOKEN, r -> productAction(r, "removingShopping"));
        route("POST", "api/productForSales", TOKEN, r -> productAction(r, "forSales"));
        route("POST", "api/onlyCombo", TOKEN, r -> productAction(r, "onlyCombo"));
        route("POST", "api/updateStock", TOKEN, r -> {
            JsonObject res = stockResult(List.of(r.obj()), r.account);
            return ok(res);
        });
        route("POST", "api/updateStocks", TOKEN, r -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonElement e : r.json().getAsJsonArray()) l.add(e.getAsJsonObject());
            return ok(stockResult(l, r.account));
        });
        route("PUT", "api/enableReplenishAutomatic", TOKEN, r -> replenishSwitch(r, true));
        route("PUT", "api/disableReplenishAutomatic", TOKEN, r -> replenishSwitch(r, false));
        route("POST", "api/addProduct", TOKEN, this::addProduct);
        route("PUT", "api/updateProduct", TOKEN, this::updateProduct);
        route("POST", "api/confirmDispatch", TOKEN, r -> ok(store.confirmDispatch(r.account, i(r.obj(), "idDispatch"))));
        route("POST", "api/addProductResources", UPLOAD, r -> resource(r, true));
        route("PUT", "api/updateProductResources", UPLOAD, r -> resource(r, false));
        route("DELETE", "api/deleteProductResources/([^/]+)", UPLOAD, this::deleteResource);
        route("POST", "graphql", NONE, r -> ok(graphql.execute(r.obj())));
        route("GET", "imgproducts/thumbs/([^/]+)", NONE, r -> thumb(r.g(1)));
        route("GET", "imgproducts_log/thumbs/([^/]+)", NONE, r -> thumb(r.g(1)));
        route("GET", "apk/([^/]+)/version\\.json", NONE, this::version);
        route("GET", "apk/([^/]+)/([^/]+\\.apk)", NONE, this::apkFile);
    }

    // ------------------------------------------------------------------ account, session, device

    private Resp login(Req r) {
        Map<String, String> f = r.form();
        if (!"password".equals(f.get("grant_type"))) return json(400, obj("error", "unsupported_grant_type"));
        JsonObject res = store.login(f.get("username"), f.get("password"));
        return res == null ? json(400, obj("error", "invalid_grant", "error_description", "The user name or password is incorrect.")) : ok(res);
    }

    private Resp register(Req r) {
        JsonObject q = r.obj();
        if (!s(store.db, "registerToken").equals(s(q, "TokenSecurity"))) return json(403, obj("Message", "Token de seguridad inválido."));
        arr(store.db, "registrations").add(obj("body", s(q, "Body"), "received", now()));
        return ok(obj("code", 200, "message", "Solicitud de registro enviada."));
    }

    private Resp userInfo(Req r) {
        JsonObject a = r.account;
        JsonArray dists = new JsonArray();
        for (int d : ints(a.get("distributors"))) dists.add(obj("Id", String.valueOf(d), "Name", store.distributorName(d)));
        return ok(obj("Email", s(a, "email"), "HasRegistered", true, "LoginProvider", "", "Provider", s(a, "providerName"),
                "RequiredRevisionProvider", b(a, "requiredRevision"), "OnlineStore", s(a, "onlineStore"), "C2CBalance", d(a, "c2cBalance"),
                "CommercialMargin", d(a, "commercialMargin"), "SiteFee", d(a, "siteFee"), "CurrencyRate", d(a, "currencyRate"),
                "Providers", List.of(obj("Id", String.valueOf(i(a, "providerId")), "Name", s(a, "providerName"))), "Distributors", dists,
                "ShowPrices", b(a, "showPrice"), "ReadOnly", b(a, "readOnly"), "AlmacenRole", b(a, "warehouse"),
                "IsProviderActive", b(a, "active")));
    }

    private Resp mobileAccess(Req r) {
        JsonObject q = r.obj();
        JsonObject dev = null;
        for (JsonObject x : objs(store.db, "devices"))
            if (s(x, "email").equals(s(r.account, "email")) && String.valueOf(s(x, "mac")).equals(String.valueOf(s(q, "mac")))) dev = x;
        if (dev == null) arr(store.db, "devices").add(dev = obj("email", s(r.account, "email"), "mac", s(q, "mac"), "first", now()));
        for (String k : List.of("idAplication", "device", "buildVersion", "version")) dev.add(k, q.get(k));
        dev.addProperty("last", now());
        return ok(obj("code", 200, "message", "Acceso registrado."));
    }

    private Resp version(Req r) {
        JsonObject apk = jo(store.db, "apk");
        if (!s(apk, "namespace").equals(r.g(1))) return notFound("Aplicación");
        return ok(obj("name", s(apk, "name"), "size", i(apk, "size"), "url", apkUrl(r),
                "date", s(apk, "date"), "version", s(apk, "version"), "category", s(apk, "category"), "features", s(apk, "features"),
                "file", s(apk, "file")));
    }

    private String apkUrl(Req r) {
        JsonObject apk = jo(store.db, "apk");
        String host = r.ex.getRequestHeaders().getFirst("Host");
        return "http://" + (host == null ? "127.0.0.1:" + port() : host) + "/apk/" + s(apk, "namespace") + "/" + s(apk, "file");
    }

    /** The download behind version.json's url: a small stand-in file (not an installable package). */
    private Resp apkFile(Req r) {
        JsonObject apk = jo(store.db, "apk");
        if (!s(apk, "namespace").equals(r.g(1)) || !s(apk, "file").equals(r.g(2))) return notFound("Archivo");
        return new Resp(200, "application/vnd.android.package-archive",
                ("APK " + s(apk, "name") + " " + s(apk, "version")).getBytes(StandardCharsets.UTF_8));
    }

    /** True when the request's version header (versionName without dots) is below apk.minVersion. */
    private boolean outdated(HttpExchange ex) {
        String min = s(jo(store.db, "apk"), "minVersion"), v = ex.getRequestHeaders().getFirst("version");
        return min != null && v != null && v.matches("\\d+") && Integer.parseInt(v) < Integer.parseInt(min.replace(".", ""));
    }

    /** The upgrade notice the app's validateApp recognises (a JSON object with StatusCode). */
    private Resp upgrade(Req r) {
        return ok(obj("StatusCode", 426, "Message", "Versión obsoleta.", "AvailableVersion", s(jo(store.db, "apk"), "version"), "Url", apkUrl(r)));
    }

    // ------------------------------------------------------------------ change logs, sales, earnings

    private Resp lastLog(Req r) {
        JsonObject p = r.g(1).matches("\\d+") ? store.ownProduct(r.account, Integer.parseInt(r.g(1))) : null;
        if (p == null) return notFound("Producto");
        for (JsonObject l : store.logsOf(r.account)) if (i(l, "productId") == i(p, "id")) return ok(store.logDetail(l, p));
        return notFound("Cambio"); // every product has its creation entry at least
    }

    private Resp salesDetails(Req r) {
        JsonObject q = r.obj();
        JsonArray out = new JsonArray();
        store.salesByProduct(r.account, s(q, "DateFrom"), s(q, "DateTo"), new ArrayList<>()).forEach((id, g) -> {
            JsonObject p = store.product(id);
            out.add(obj("fldprovidername", s(r.account, "providerName"), "fldidproduct", id, "fldcodeproduct", s(p, "code"),
                    "fldspanishname", s(p, "spanishName"), "fldcant", i(g, "quantity"), "precioprov", d(p, "priceProv"),
                    "fldimporteprov", d(g, "amount"), "fldidprovider", i(r.account, "providerId")));
        });
        return ok(out);
    }

    private Resp earnings(Req r) {
        JsonObject q = r.obj();
        List<Integer> orders = new ArrayList<>();
        JsonArray out = new JsonArray();
        store.salesByProduct(r.account, s(q, "DateFrom"), s(q, "DateTo"), orders).forEach((id, g) -> {
            JsonObject p = store.product(id);
            StringBuilder list = new StringBuilder();
            for (int o : ints(g.get("orders"))) list.append(list.length() == 0 ? "" : ",").append(o);
            out.add(obj("fldCodeProduct", s(p, "code"), "fldSpanishName", s(p, "spanishName"), "fldCant", i(g, "quantity"),
                    "fldImporte", d(g, "amount"), "listorders", list.toString()));
        });
        return ok(obj("products", out, "totalOrdenes", orders.size()));
    }

    // ------------------------------------------------------------------ product changes

    private static JsonObject productResult(Store st, int code, JsonObject p, JsonObject log, String message, boolean revision) {
        return obj("error_code", code, "IdProduct", i(p, "id"), "error_message", message, "product", st.restProduct(p),
                "IdLog", log == null ? null : i(log, "id"), "isSold", b(p, "sold"), "fldcodeproduct", s(p, "code"), "revision", revision);
    }

    private Resp priceCut(Req r) {
        JsonObject q = r.obj();
        JsonObject p = store.ownProduct(r.account, io(q, "ProductId"));
        if (p == null) return notFound("Producto");
        double price = d(q, "Price"), old = d(p, "priceProv");
        if (price <= 0) return json(400, obj("Message", "El precio debe ser mayor que cero."));
        boolean revision = b(r.account, "requiredRevision") && price > old;
        JsonObject log = store.addLog(r.account, p, 1, revision ? 0 : 1, String.format(java.util.Locale.ROOT, "Precio de %.2f a %.2f", old, price),
                obj("priceProv", price));
        return ok(productResult(store, 200, p, log, revision ? "El cambio de precio queda pendiente de revisión." : "Precio actualizado.", revision));
    }

    private Resp productAction(Req r, String action) {
        JsonObject q = r.obj();
        JsonObject p = store.ownProduct(r.account, io(q, action.equals("forSales") || action.equals("onlyCombo") ? "productId" : "idProduct"));
        if (p == null) return notFound("Producto");
        boolean toSale = action.equals("available") || action.equals("forSales") || action.equals("onlyCombo");
        if (toSale && i(p, "state") == 0)
            return ok(productResult(store, 304, p, null, "El producto está en revisión y no se puede habilitar todavía.", false));
        JsonObject changes = switch (action) {
            case "available" -> obj("available", true, "active", true);
            case "disable" -> obj("available", false);
            case "delete" -> obj("available", false, "active", false);
            case "removingShopping" -> obj("available", false, "onlyCombo", false);
            case "forSales" -> obj("available", true, "active", true, "onlyCombo", false);
            default -> obj("available", true, "active", true, "onlyCombo", true);
        };
        JsonObject log = store.addLog(r.account, p, 3, 1, "Estado: " + action, changes);
        if (action.equals("onlyCombo"))
            return ok(obj("Code", 200, "ProductId", i(p, "id"), "ProviderId", i(p, "providerId"), "Message", "Producto solo para combos.",
                    "idLog", i(log, "id"), "product", store.restProduct(p)));
        return ok(productResult(store, 200, p, log, "", false));
    }

    /** Stock is a delta; the answer carries the new absolute stock per product. */
    private JsonObject stockResult(List<JsonObject> rows, JsonObject account) {
        JsonArray body = new JsonArray(), errors = new JsonArray();
        JsonObject last = null, lastLog = null;
        String message = "Cantidad actualizada.";
        for (JsonObject q : rows) {
            JsonObject p = store.ownProduct(account, io(q, "ProductId") != null ? io(q, "ProductId") : io(q, "idProduct"));
            int delta = i(q, "Stock");
            if (p == null || i(p, "stock") + delta < 0) {
                errors.add(obj("Stock", delta, "ProductId", io(q, "ProductId"), "idLog", null));
                message = p == null ? "Producto no encontrado." : "La cantidad no puede quedar negativa.";
                continue;
            }
            int stock = i(p, "stock") + delta;
            lastLog = store.addLog(account, p, 2, 1, String.format(java.util.Locale.ROOT, "Cantidad %+d (%d)", delta, stock), obj("stock", stock));
            body.add(obj("Stock", stock, "ProductId", i(p, "id"), "idLog", i(lastLog, "id")));
            last = p;
        }
        boolean ok = errors.size() == 0 || body.size() > 0;
        return obj("error_code", ok ? "200" : "400", "error_message", errors.size() == 0 ? "Cantidad actualizada." : message,
                "idLog", lastLog == null ? null : i(lastLog, "id"), "body", body, "errors", errors,
                "product", last == null ? null : store.restProduct(last));
    }

    private Resp replenishSwitch(Req r, boolean on) {
        JsonObject q = r.obj();
        JsonObject p = store.ownProduct(r.account, io(q, "idProduct"));
        if (p == null) return notFound("Producto");
        if (on && i(q, "totalStock") <= 0)
            return ok(obj("error_code", 400, "error_message", "La cantidad total debe ser mayor que cero.", "idProduct", i(p, "id")));
        JsonObject rep = jo(p, "replenish");
        if (rep == null) p.add("replenish", rep = obj("automatic", false, "totalStock", null, "minutes", 60, "minQty", false, "qty", null, "last", null));
        rep.addProperty("automatic", on);
        if (on) { rep.addProperty("totalStock", i(q, "totalStock")); rep.addProperty("qty", i(q, "totalStock")); }
        JsonObject info = on ? store.replenish(p) : null;
        JsonObject log = store.addLog(r.account, p, 2, 1, on ? "Reposición automática activada (total " + i(q, "totalStock") + ")"
                : "Reposición automática desactivada", new JsonObject());
        int[] c = store.counters(i(p, "id"));
        JsonObject rest = store.restProduct(p);
        return ok(obj("error_code", 200, "error_message", on ? "Reposición automática activada." : "Reposición automática desactivada.",
                "idProduct", i(p, "id"), "idLog", i(log, "id"), "product", rest,
                "order_movements", obj("minimumStock", i(p, "minStock"), "productOrderMovements", obj("replacementData", rest.get("replacementData"),
                        "id", i(p, "id"), "availableQuantity", i(p, "stock"), "declined", i(p, "declined"), "paymentPending", i(p, "paymentPending"),
                        "pending", c[0], "reserved", c[1], "openedDispatch", c[2])),
                "replenishment", on ? obj("idProduct", i(p, "id"), "replacement", info != null, "errors", new JsonArray(), "replenishedInfo", info)
                        : null));
    }

    /** Checks the provinces text ("1,3,5"): null when fine, else the SQL foreign-key text the app recognises. */
    private String badProvinces(String text, List<Integer> out) {
        if (text == null) return null;
        for (String t : text.split("[,;\\s]+")) {
            if (t.isEmpty()) continue;
            if (!t.matches("\\d+") || store.province(Integer.parseInt(t)) == null)
                return "The INSERT statement conflicted with the FOREIGN KEY constraint \"FK_tblProductProvinces_tblProvinces\". "
                        + "The conflict occurred in database \"Provider\", table \"dbo.tblProvinces\", column 'fldProvinceID'.";
            out.add(Integer.parseInt(t));
        }
        return null;
    }

    private JsonArray modules(JsonElement combo) {
        JsonArray mods = new JsonArray();
        int id = 0;
        for (JsonObject p : objs(store.db, "products")) for (JsonObject m : objs(p, "modules")) id = Math.max(id, i(m, "id"));
        if (combo != null && combo.isJsonArray()) for (JsonElement e : combo.getAsJsonArray()) {
            JsonObject c = e.getAsJsonObject();
            JsonObject child = store.product(i(c, "idProduct"));
            mods.add(obj("id", ++id, "productId", i(c, "idProduct"), "quantity", i(c, "quantity"),
                    "price", child == null ? 0.0 : d(child, "priceProv"), "presentation", 1));
        }
        return mods;
    }

    private Resp addProduct(Req r) {
        JsonObject q = r.obj(), a = r.account;
        String name = s(q, "spanishName") != null ? s(q, "spanishName") : s(q, "productName");
        if (name == null || name.isBlank() || io(q, "idCategory") == null || store.category(i(q, "idCategory")) == null)
            return json(400, obj("Message", "Faltan campos obligatorios (nombre, categoría)."));
        List<Integer> provinces = new ArrayList<>();
        String fk = badProvinces(s(q, "provinces"), provinces);
        if (fk != null) return json(500, obj("Message", "An error has occurred.", "ExceptionMessage", fk));
        String code = s(q, "codeProduct");
        if (code != null && !code.isBlank()) for (JsonObject p : objs(store.db, "products"))
            if (i(p, "providerId") == i(a, "providerId") && code.equals(s(p, "code")))
                return json(303, productResult(store, 303, p, null, "El producto ya existe.", false));
        JsonArray mods = modules(q.get("comboProducts"));
        int id = 0;
        for (JsonObject p : objs(store.db, "products")) id = Math.max(id, i(p, "id"));
        int stock = Math.round((float) d(q, "availableQuantity"));
        JsonObject p = obj("id", id + 1, "providerId", i(a, "providerId"), "name", s(q, "productName") != null ? s(q, "productName") : name,
                "spanishName", name, "englishName", s(q, "englishName"), "spanishDescription", s(q, "spanishDescription"),
                "englishDescription", s(q, "englishDescription"), "spanishKeywords", s(q, "spanishKeyword"), "englishKeywords", s(q, "englishKeyword"),
                "code", code, "brand", s(q, "brandProduct"), "categoryId", i(q, "idCategory"), "altCategories", ints(q.get("alternativeCategories")),
                "available", !q.has("available") || b(q, "available"), "active", true, "state", b(a, "requiredRevision") ? 0 : 1,
                "kind", mods.size() > 0 ? 1 : i(q, "kind") == 1 ? 1 : 0, "onlyCombo", b(q, "onlyCombo"), "provinces", provinces.isEmpty() ? List.of(3) : provinces,
                "image", null, "resources", new JsonArray(), "modules", mods, "stock", stock, "declined", 0, "paymentPending", 0,
                "priceProv", d(q, "priceUS"), "priceProvRef", q.has("priceUSCompra") ? d(q, "priceUSCompra") : d(q, "priceUS"),
                "minimalShipping", io(q, "minimumPurchase") == null ? 1 : i(q, "minimumPurchase"), "weight", d(q, "weight"),
                "distributorId", i(q, "distributorId") > 0 ? i(q, "distributorId") : null, "sold", false,
                "conservationKind", io(q, "conservationKind"), "minStock", i(q, "minStock"), "maxStock", i(q, "maxStock"), "topStock", i(q, "topStock"),
                "updatedAt", now(), "quantityUpdateAt", now(), "discount", null, "deliveryDate", null,
                "replenish", b(q, "replenishAutomatic") ? obj("automatic", true, "totalStock", stock, "minutes", 60, "minQty", false, "qty", stock,
                        "last", null) : null, "showDescriptionVoucher", b(q, "showDescriptionVoucher"), "acceptDeliveryDate", b(q, "acceptDeliveryDate"),
                "localId", s(q, "idLocalAppProvider"));
        Store.restate(p);
        arr(store.db, "products").add(p);
        JsonObject log = store.addLog(a, p, 6, b(a, "requiredRevision") ? 0 : 1, "Producto nuevo", new JsonObject());
        return ok(productResult(store, 201, p, log, "Producto creado.", b(a, "requiredRevision")));
    }

    private Resp updateProduct(Req r) {
        JsonObject q = r.obj(), a = r.account;
        JsonObject p = store.ownProduct(a, io(q, "idProduct"));
        if (p == null) return notFound("Producto");
        List<Integer> provinces = new ArrayList<>();
        String fk = badProvinces(s(q, "provinces"), provinces);
        if (fk != null) return json(500, obj("Message", "An error has occurred.", "ExceptionMessage", fk));
        if (q.has("category") && !q.get("category").isJsonNull() && store.category(i(q, "category")) == null)
            return json(400, obj("Message", "Categoría inválida."));
        String[][] map = {{"codeProduct", "code"}, {"price", "priceProv"}, {"quantity", "stock"}, {"active", "active"}, {"name", "name"},
                {"nameSpa", "spanishName"}, {"nameEng", "englishName"}, {"descSpa", "spanishDescription"}, {"descEng", "englishDescription"},
                {"category", "categoryId"}, {"brand", "brand"}, {"acceptDeliveryDate", "acceptDeliveryDate"}, {"alternativeCategories", "altCategories"},
                {"showDescriptionVoucher", "showDescriptionVoucher"}, {"spanishKeyword", "spanishKeywords"}, {"englishKeyword", "englishKeywords"},
                {"minimumPurchase", "minimalShipping"}, {"weight", "weight"}, {"conservationKind", "conservationKind"}};
        JsonObject changes = new JsonObject();
        for (String[] m : map) if (q.has(m[0]) && !q.get(m[0]).isJsonNull()) changes.add(m[1], q.get(m[0]).deepCopy());
        if (!provinces.isEmpty()) changes.add("provinces", el(provinces));
        if (q.has("distributorId")) changes.add("distributorId", i(q, "distributorId") > 0 ? el(i(q, "distributorId")) : el(null));
        if (q.has("comboProducts") && q.get("comboProducts").isJsonArray() && q.getAsJsonArray("comboProducts").size() > 0)
            changes.add("modules", modules(q.get("comboProducts")));
        boolean revision = b(a, "requiredRevision");
        JsonObject log = store.addLog(a, p, 4, revision ? 0 : 1, "Edición del producto", changes);
        return ok(productResult(store, 200, p, log, revision ? "Los cambios quedan pendientes de revisión." : "Producto actualizado.", revision));
    }

    // ------------------------------------------------------------------ product images (Retrofit multipart)

    /** Retrofit reads no body from a non-2xx reply (the app then crashes), so refusals are 200 bodies without fldProductId. */
    private Resp resource(Req r, boolean add) {
        if (r.account == null)
            return ok(obj("code", 401, "fldDescription", "Su sesión ha expirado.", "error_message", "Authorization has been denied for this request."));
        Map<String, Part> parts = r.multipart();
        Part file = parts.get("file");
        JsonObject p = null, res = null;
        if (add) {
            Part pid = parts.get("productId");
            p = pid != null && pid.text().trim().matches("\\d+") ? store.ownProduct(r.account, Integer.parseInt(pid.text().trim())) : null;
        } else {
            Part rid = parts.get("resourceId");
            for (JsonObject x : objs(store.db, "products"))
                if (i(x, "providerId") == i(r.account, "providerId")) for (JsonObject y : objs(x, "resources"))
                    if (rid != null && String.valueOf(i(y, "id")).equals(rid.text().trim())) { p = x; res = y; }
        }
        if (p == null) return ok(obj("code", 412, "fldDescription", add ? "El producto no existe." : "La imagen no existe.", "error_message", ""));
        if (file == null || file.data().length == 0) return ok(obj("code", 412, "fldDescription", "No se recibió la imagen.", "error_message", ""));
        if (add) {
            int id = 0;
            for (JsonObject x : objs(store.db, "products")) for (JsonObject y : objs(x, "resources")) id = Math.max(id, i(y, "id"));
            String fn = file.filename() == null ? "" : file.filename().toLowerCase();
            String ext = fn.endsWith(".png") ? ".png" : ".jpg";
            res = obj("id", id + 1, "file", i(p, "id") + "_" + (id + 1) + ext, "type", "image", "main", false, "active", true, "description", null);
            arr(p, "resources").add(res);
        }
        store.uploads.put(s(res, "file"), file.data());
        thumbs.remove(s(res, "file"));
        Part desc = parts.get("description"), main = parts.get("main");
        if (desc != null) res.addProperty("description", "null".equals(desc.text()) ? null : desc.text());
        boolean isMain = main != null ? "true".equalsIgnoreCase(main.text().trim()) : b(res, "main");
        boolean otherMain = false;
        for (JsonObject y : objs(p, "resources")) if (y != res && b(y, "main")) otherMain = true;
        if (!otherMain) isMain = true;
        if (isMain) {
            for (JsonObject y : objs(p, "resources")) y.addProperty("main", false);
            p.addProperty("image", s(res, "file"));
        }
        res.addProperty("main", isMain);
        store.addLog(r.account, p, 5, 1, add ? "Imagen añadida" : "Imagen reemplazada", new JsonObject());
        return ok(obj("code", 200, "fldId", i(res, "id"), "fldProductId", i(p, "id"), "fldType", s(res, "type"),
                "fldURI", "~/imgproducts/" + s(res, "file"), "fldDescription", s(res, "description"), "tblProduct", "tblProductResources",
                "updated_at", epoch(s(p, "updatedAt")), "error_message", ""));
    }

    private Resp deleteResource(Req r) {
        JsonObject refused = obj("error_message", "", "code", 412, "success", false, "fldProductId", 0, "fldId", 0, "fldType", "",
                "flddescription", "", "filename", "", "fldmain", false, "updated_at", 0);
        if (r.account == null) {
            refused.addProperty("flddescription", "Su sesión ha expirado.");
            return ok(refused);
        }
        for (JsonObject p : objs(store.db, "products")) {
            if (i(p, "providerId") != i(r.account, "providerId")) continue;
            JsonArray list = arr(p, "resources");
            for (int k = 0; k < list.size(); k++) {
                JsonObject y = list.get(k).getAsJsonObject();
                if (!String.valueOf(i(y, "id")).equals(r.g(1))) continue;
                list.remove(k);
                if (b(y, "main")) {
                    JsonObject next = list.isEmpty() ? null : list.get(0).getAsJsonObject();
                    if (next != null) next.addProperty("main", true);
                    p.add("image", el(next == null ? null : s(next, "file")));
                }
                store.addLog(r.account, p, 5, 1, "Imagen eliminada", new JsonObject());
                return ok(obj("error_message", "", "code", 200, "success", true, "fldProductId", i(p, "id"), "fldId", i(y, "id"),
                        "fldType", s(y, "type"), "flddescription", s(y, "description") == null ? "" : s(y, "description"),
                        "filename", s(y, "file"), "fldmain", b(y, "main"), "updated_at", epoch(s(p, "updatedAt"))));
            }
        }
        refused.addProperty("flddescription", "La imagen no existe.");
        return ok(refused);
    }

    // ------------------------------------------------------------------ thumbnails

    private Resp thumb(String file) {
        byte[] img = image(file);
        if (img == null) return notFound("Archivo");
        return new Resp(200, img.length > 3 && img[1] == 'P' && img[2] == 'N' ? "image/png" : "image/jpeg", img);
    }

    /** Uploaded bytes, or a plain solid picture for any file a product references (colour from the name). */
    private byte[] image(String file) {
        if (store.uploads.containsKey(file)) return store.uploads.get(file);
        if (thumbs.containsKey(file)) return thumbs.get(file);
        boolean known = false;
        for (JsonObject p : objs(store.db, "products")) {
            if (file.equals(s(p, "image"))) known = true;
            for (JsonObject r : objs(p, "resources")) if (file.equals(s(r, "file"))) known = true;
        }
        if (!known) return null;
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((file.hashCode() & 0xffff) / 65535f, 0.55f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, file.toLowerCase().endsWith(".png") ? "png" : "jpg", bos);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        thumbs.put(file, bos.toByteArray());
        return thumbs.get(file);
    }
}
