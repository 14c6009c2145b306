package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In-memory state of the back-end stand-in. It is seeded from data.json and every write of the
 * REST or GraphQL side changes it, so later reads see the change. reset() goes back to the seed.
 * All dates are kept as "yyyy-MM-dd'T'HH:mm:ss" strings (server local time).
 */
final class Store {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final Pattern RELATIVE = Pattern.compile("@(-?\\d+)(?: (\\d{1,2}):(\\d{2})(?::(\\d{2}))?)?");

    record Token(String email, long expires) {}

    private final JsonObject seed;
    JsonObject db;
    final Map<String, Token> tokens = new HashMap<>();
    /** Uploaded image bytes by file name (served under the thumbnail paths). */
    final Map<String, byte[]> uploads = new HashMap<>();

    Store(JsonObject seed) {
        this.seed = seed;
        reset();
    }

    static Store load() throws IOException {
        Path p = Paths.get("stubs/backend/data.json");
        if (!Files.isRegularFile(p) && System.getProperty("backend.data") != null) p = Paths.get(System.getProperty("backend.data"));
        return new Store(JsonParser.parseString(Files.readString(p, StandardCharsets.UTF_8)).getAsJsonObject());
    }

    synchronized void reset() {
        db = resolveDates(seed.deepCopy()).getAsJsonObject();
        tokens.clear();
        uploads.clear();
        for (JsonObject a : objs(db, "accounts")) tokens.put(s(a, "token"), new Token(s(a, "email"), Long.MAX_VALUE));
        for (JsonObject t : objs(db, "expiredTokens")) tokens.put(s(t, "token"), new Token(s(t, "email"), epoch(s(t, "expires"))));
    }

    /** "@N HH:mm" = today + N days at that time, "@N" = now + N days. */
    private static JsonElement resolveDates(JsonElement e) {
        if (e.isJsonObject()) for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(resolveDates(en.getValue()));
        else if (e.isJsonArray()) { JsonArray a = e.getAsJsonArray(); for (int k = 0; k < a.size(); k++) a.set(k, resolveDates(a.get(k))); }
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = RELATIVE.matcher(e.getAsString());
            if (m.matches()) {
                int days = Integer.parseInt(m.group(1));
                LocalDateTime t = m.group(2) == null ? LocalDateTime.now().withNano(0).plusDays(days)
                        : LocalDate.now().plusDays(days).atTime(Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)),
                        m.group(4) == null ? 0 : Integer.parseInt(m.group(4)));
                return new JsonPrimitive(t.format(ISO));
            }
        }
        return e;
    }

    // ------------------------------------------------------------------ JSON and date helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Integer io(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        try { return e.getAsInt(); } catch (RuntimeException ex) { return (int) Double.parseDouble(e.getAsString()); }
    }

    static int i(JsonObject o, String k) { Integer v = io(o, k); return v == null ? 0 : v; }

    static double d(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equalsIgnoreCase(e.getAsString()));
    }

    static JsonObject jo(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray arr(JsonObject o, String k) {
        JsonElement e = o.get(k);
        if (e == null || !e.isJsonArray()) { JsonArray a = new JsonArray(); o.add(k, a); return a; }
        return e.getAsJsonArray();
    }

    static List<JsonObject> objs(JsonObject o, String k) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(o, k)) l.add(e.getAsJsonObject());
        return l;
    }

    static List<Integer> ints(JsonElement e) {
        List<Integer> l = new ArrayList<>();
        if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) if (!x.isJsonNull()) l.add(x.getAsInt());
        return l;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement j) return j;
        if (v instanceof Number n) return new JsonPrimitive(n);
        if (v instanceof Boolean x) return new JsonPrimitive(x);
        if (v instanceof Collection<?> c) { JsonArray a = new JsonArray(); for (Object x : c) a.add(el(x)); return a; }
        return new JsonPrimitive(v.toString());
    }

    /** obj("k1", v1, "k2", v2, ...) */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], el(kv[k + 1]));
        return o;
    }

    static String now() { return LocalDateTime.now().withNano(0).format(ISO); }

    /** Accepts yyyy-MM-dd, yyyy/MM/dd and ISO date-times (fraction and zone ignored). */
    static LocalDateTime parse(String t) {
        t = t.trim().replace('/', '-');
        if (t.length() <= 10) return LocalDate.parse(t).atStartOfDay();
        return LocalDateTime.parse(t.length() > 19 ? t.substring(0, 19) : t);
    }

    static long epoch(String t) { return t == null ? 0 : parse(t).atZone(ZoneId.systemDefault()).toEpochSecond(); }

    static boolean within(String t, LocalDateTime from, LocalDateTime to) {
        if (t == null) return false;
        LocalDateTime x = parse(t);
        return !x.isBefore(from) && !x.isAfter(to);
    }

    static double round2(double v) { return Math.round(v * 100.0) / 100.0; }

    private static int nextId(List<JsonObject> l, String key) {
        int m = 0;
        for (JsonObject o : l) m = Math.max(m, i(o, key));
        return m + 1;
    }

    // ------------------------------------------------------------------ accounts and tokens

    JsonObject account(String email) {
        for (JsonObject a : objs(db, "accounts")) if (s(a, "email").equalsIgnoreCase(email)) return a;
        return null;
    }

    JsonObject accountOfProvider(int providerId) {
        for (JsonObject a : objs(db, "accounts")) if (i(a, "providerId") == providerId) return a;
        return null;
    }

    /** Account of an Authorization header ("bearer tok"), or null when unknown or expired. */
    JsonObject accountByAuthorization(String header) {
        if (header == null) return null;
        String t = header.trim();
        int sp = t.indexOf(' ');
        if (sp > 0) t = t.substring(sp + 1).trim();
        Token tok = tokens.get(t);
        if (tok == null || tok.expires() <= System.currentTimeMillis() / 1000) return null;
        return account(tok.email());
    }

    /** Password grant: the account's current token, or a new one when it has expired. */
    JsonObject login(String user, String password) {
        JsonObject a = user == null ? null : account(user);
        if (a == null || !s(a, "password").equals(password)) return null;
        long nowS = System.currentTimeMillis() / 1000;
        Token cur = tokens.get(s(a, "token"));
        if (cur == null || cur.expires() <= nowS) {
            String t = "tok-" + UUID.randomUUID().toString().replace("-", "");
            a.addProperty("token", t);
            cur = new Token(s(a, "email"), nowS + i(a, "expiresIn"));
            tokens.put(t, cur);
        }
        long left = cur.expires() == Long.MAX_VALUE ? i(a, "expiresIn") : Math.min(i(a, "expiresIn"), cur.expires() - nowS);
        return obj("access_token", s(a, "token"), "token_type", s(a, "tokenType"), "expires_in", left, "userName", s(a, "email"),
                "provider", i(a, "providerId"), "distributor", io(a, "distributorId"),
                "IdRemittanceDistributorsPool", i(a, "idRemittanceDistributorsPool"), "remittanceDistributor", i(a, "remittanceDistributor"));
    }

    synchronized void expireToken(String token) {
        Token t = tokens.get(token);
        if (t != null) tokens.put(token, new Token(t.email(), 0));
    }

    String distributorName(Integer id) {
        if (id != null) for (JsonObject d : objs(db, "distributors")) if (i(d, "id") == id) return s(d, "name");
        return null;
    }

    // ------------------------------------------------------------------ products

    JsonObject product(int id) {
        for (JsonObject p : objs(db, "products")) if (i(p, "id") == id) return p;
        return null;
    }

    JsonObject ownProduct(JsonObject account, Integer id) {
        JsonObject p = id == null ? null : product(id);
        return p != null && i(p, "providerId") == i(account, "providerId") ? p : null;
    }

    JsonObject province(int id) {
        for (JsonObject p : objs(db, "provinces")) if (i(p, "id") == id) return p;
        return null;
    }

    JsonObject category(int id) {
        for (JsonObject c : objs(db, "categories")) if (i(c, "id") == id) return c;
        return null;
    }

    /** {pending (approved orders), reserved (dispatch in review), opened (open confirmed dispatches)} */
    int[] counters(int productId) {
        int[] c = new int[3];
        for (JsonObject o : objs(db, "orders")) {
            String st = s(o, "status");
            int slot = "AprobadaPorRevisionYControl".equals(st) ? 0
                    : !"OrdenadoSuDespacho".equals(st) || b(o, "confirmed") ? -1
                    : "InReview".equals(s(o, "dispatchStatus")) ? 1 : 2;
            if (slot < 0) continue;
            for (JsonObject it : objs(o, "items")) if (i(it, "productId") == productId) c[slot] += i(it, "quantity");
        }
        return c;
    }

    double salesPrice(JsonObject p) {
        JsonObject a = accountOfProvider(i(p, "providerId"));
        return round2(d(p, "priceProv") * (1 + d(a, "commercialMargin") / 100.0));
    }

    /** Server state after a change: 4 disabled, 3 combo only, 1 public, 2 sold out. Review (0) stays until approved. */
    static void restate(JsonObject p) {
        if (i(p, "state") == 0) return;
        p.addProperty("state", !b(p, "active") || !b(p, "available") ? 4 : b(p, "onlyCombo") ? 3 : i(p, "stock") > 0 ? 1 : 2);
    }

    static void touch(JsonObject p, boolean quantity) {
        p.addProperty("updatedAt", now());
        if (quantity) p.addProperty("quantityUpdateAt", now());
    }

    static String provincesText(JsonObject p) {
        StringBuilder sb = new StringBuilder();
        for (int x : ints(p.get("provinces"))) sb.append(sb.length() == 0 ? "" : ",").append(x);
        return sb.toString();
    }

    /** Product as the REST DProduct / DReplenishProduct / DLogProduct Gson classes read it. */
    JsonObject restProduct(JsonObject p) {
        int id = i(p, "id");
        JsonArray res = new JsonArray();
        for (JsonObject r : objs(p, "resources"))
            res.add(obj("fldId", i(r, "id"), "fldProductId", id, "fldType", s(r, "type"), "fldURI", "~/imgproducts/" + s(r, "file"),
                    "fldDescription", s(r, "description"), "fldMain", b(r, "main")));
        JsonArray mods = new JsonArray();
        for (JsonObject m : objs(p, "modules"))
            mods.add(obj("fldIDModule", i(m, "id"), "fldIDProduct", i(m, "productId"), "fldProductQty", i(m, "quantity"),
                    "fldProductPrice", d(m, "price"), "fldidformapresentacion", i(m, "presentation")));
        JsonObject rep = jo(p, "replenish");
        JsonObject disc = jo(p, "discount");
        JsonArray opp = new JsonArray();
        if (disc != null)
            opp.add(obj("newPriceProv", d(p, "priceProv"), "oldPriceProv", d(disc, "oldPrice"), "newPriceVenta", salesPrice(p),
                    "oldPriceVenta", round2(d(disc, "oldPrice") * salesPrice(p) / Math.max(0.01, d(p, "priceProv"))),
                    "initialDate", s(disc, "initial"), "endDate", s(disc, "end"), "adminType", 1));
        return obj("fldidproduct", id, "fldProductName", s(p, "name"), "fldcodeproduct", s(p, "code"), "fldspanishname", s(p, "spanishName"),
                "fldSpanishDescription", s(p, "spanishDescription"), "fldEnglishName", s(p, "englishName"),
                "fldEnglishDescription", s(p, "englishDescription"), "fldkind", i(p, "kind"), "precioprov", d(p, "priceProv"),
                "estado", i(p, "state"), "fldIdProvider", i(p, "providerId"), "categoria", i(p, "categoryId"), "fldBrandProduct", s(p, "brand"),
                "fldImage", s(p, "image"), "provincias", provincesText(p), "updated_at", epoch(s(p, "updatedAt")), "resources", res,
                "comboProducts", mods, "stock", i(p, "stock"), "precioventa", salesPrice(p), "fldiddistribuidor", io(p, "distributorId"),
                "alternativeCategories", p.get("altCategories"), "isSold", b(p, "sold"), "spanishKeyword", s(p, "spanishKeywords"),
                "englishKeyword", s(p, "englishKeywords"), "onlyCombo", b(p, "onlyCombo"), "fldAvailable", b(p, "available"),
                "fldActive", b(p, "active"), "fldMinStock", i(p, "minStock"), "fldMaxStock", i(p, "maxStock"), "fldTopStock", i(p, "topStock"),
                "precioprovRef", d(p, "priceProvRef"), "precioProvRef", d(p, "priceProvRef"), "precioventaRef",
                round2(d(p, "priceProvRef") * salesPrice(p) / Math.max(0.01, d(p, "priceProv"))), "oportunities", opp,
                "minimumPurchase", i(p, "minimalShipping"), "conservationKind", io(p, "conservationKind"),
                "replacementData", rep == null ? null : obj("replenishAutomatic", b(rep, "automatic"), "totalStock", io(rep, "totalStock"),
                        "replenishByMinQty", b(rep, "minQty"), "qtyToReplenish", io(rep, "qty"), "minutesToReplenish", io(rep, "minutes")));
    }

    /** Product in GraphQL schema field names (ProductsType); the executor projects the selection. */
    JsonObject gqlProduct(JsonObject p) {
        int id = i(p, "id");
        int[] c = counters(id);
        JsonArray mods = new JsonArray(), res = new JsonArray();
        for (JsonObject m : objs(p, "modules"))
            mods.add(obj("__typename", "ModulesType", "id", i(m, "id"), "id_form_presentation", i(m, "presentation"),
                    "id_product", i(m, "productId"), "price_product", d(m, "price"), "quantity_product", i(m, "quantity")));
        for (JsonObject r : objs(p, "resources"))
            res.add(obj("__typename", "ProductAnnotationType", "id", i(r, "id"), "description", s(r, "description"), "id_product", id,
                    "type", s(r, "type"), "url", "~/imgproducts/" + s(r, "file"), "main", b(r, "main"), "active", b(r, "active")));
        JsonObject dd = jo(p, "deliveryDate"), disc = jo(p, "discount"), rep = jo(p, "replenish");
        Integer ck = io(p, "conservationKind");
        String ckName = null;
        if (ck != null) for (JsonObject k : objs(db, "conservationKinds")) if (i(k, "id") == ck) ckName = s(k, "name");
        long remaining = disc == null ? 0 : Math.max(0, (epoch(s(disc, "end")) - System.currentTimeMillis() / 1000) / 60);
        return obj("__typename", "ProductsType", "id", id, "name_product", s(p, "name"), "spanish_name", s(p, "spanishName"),
                "spanish_keywords", s(p, "spanishKeywords"), "spanish_description", s(p, "spanishDescription"),
                "english_name", s(p, "englishName"), "english_keywords", s(p, "englishKeywords"),
                "english_description", s(p, "englishDescription"), "available", b(p, "available"),
                "alternative_categories_ids", p.get("altCategories"), "active", b(p, "active"), "brand", s(p, "brand"),
                "id_category", i(p, "categoryId"), "code", s(p, "code"),
                "kind_descriptor", obj("__typename", "ProductKindsType", "id", i(p, "kind") == 1 ? 2 : 1,
                        "description", i(p, "kind") == 1 ? "combo" : "default"),
                "delivery_date", dd == null ? null : obj("__typename", "ProductDeliveryDateType", "datetime_start", s(dd, "start"),
                        "hour_end", io(dd, "hourEnd"), "datetime_end", s(dd, "end"), "hour_start", io(dd, "hourStart"),
                        "is_hour_required", b(dd, "hourRequired"), "max", io(dd, "max"), "min", io(dd, "min"), "step", io(dd, "step")),
                "provinces_ids", p.get("provinces"), "id_provider", i(p, "providerId"), "image", s(p, "image"), "state", i(p, "state"),
                "updateAt_long", epoch(s(p, "updatedAt")), "pending", c[0], "reserved_and_dispatched_unconfirmed", c[1],
                "is_sold", b(p, "sold") ? Boolean.TRUE : null, "kind", i(p, "state") == 3 ? 2 : i(p, "kind"), // 2: only for combos
                "opened_dispatch", c[2], "declined", i(p, "declined"),
                "payment_pending", i(p, "paymentPending"), "available_quantity", i(p, "stock"), "modules", mods, "resources", res,
                "sales_price", salesPrice(p),
                "discount", disc == null ? null : obj("__typename", "DiscountType", "end_date", s(disc, "end"), "initial_date", s(disc, "initial"),
                        "old_price", d(disc, "oldPrice"), "percent_discount", d(disc, "percent"), "remaining_time", remaining),
                "id_distributor", io(p, "distributorId"),
                "other_info", obj("__typename", "InfoCourrierType", "available_quantity", i(p, "stock"), "minimal_shipping", i(p, "minimalShipping"),
                        "price_prov_ref", d(p, "priceProvRef"), "price_prov", d(p, "priceProv"),
                        "quantity_update_at", epoch(s(p, "quantityUpdateAt")), "weight", d(p, "weight")),
                "replacement_data", rep == null ? null : obj("__typename", "ProductReplacementDataType", "automatic_replenish", b(rep, "automatic"),
                        "date_last_replenish", s(rep, "last"), "minutes_to_replenish", io(rep, "minutes"), "min_quantity_replenish", b(rep, "minQty"),
                        "quantity_to_replenish", io(rep, "qty"), "total_stock", io(rep, "totalStock")),
                "conservation_kind", ck == null ? null : obj("__typename", "ProductConservationKindType", "id", ck, "name", ckName));
    }

    /** Sets the stock to totalStock minus what orders hold; null when automatic replenishment is off. */
    JsonObject replenish(JsonObject p) {
        JsonObject r = jo(p, "replenish");
        if (r == null || !b(r, "automatic") || i(r, "totalStock") <= 0) return null;
        int[] c = counters(i(p, "id"));
        int old = i(p, "stock"), total = i(r, "totalStock");
        int stock = Math.max(0, total - c[0] - c[1] - c[2] - i(p, "paymentPending"));
        p.addProperty("stock", stock);
        r.addProperty("last", now());
        touch(p, true);
        restate(p);
        return obj("availableQuantityUpdated", stock, "declined", i(p, "declined"), "openedDispatch", c[2], "paymentPending", i(p, "paymentPending"),
                "pending", c[0], "reserved", c[1], "totalReplenishedProducts", Math.max(0, stock - old), "totalStock", total);
    }

    // ------------------------------------------------------------------ change logs

    JsonObject log(int id) {
        for (JsonObject l : objs(db, "logChanges")) if (i(l, "id") == id) return l;
        return null;
    }

    JsonObject logType(int id) {
        for (JsonObject t : objs(db, "logTypes")) if (i(t, "Id") == id) return t;
        return obj("Id", id, "Code", id, "Description", "");
    }

    /** Records a change; status 1 applies it to the product now, status 0 waits for approveLog. */
    JsonObject addLog(JsonObject account, JsonObject p, int type, int status, String observation, JsonObject changes) {
        List<JsonObject> logs = objs(db, "logChanges");
        JsonObject l = obj("id", nextId(logs, "id"), "providerId", i(account, "providerId"), "productId", i(p, "id"),
                "username", s(account, "email"), "type", type, "status", status, "updated", status == 1 ? 1 : 0, "created", now(),
                "observation", observation, "changes", changes);
        arr(db, "logChanges").add(l);
        if (status == 1) applyChanges(p, changes);
        return l;
    }

    static void applyChanges(JsonObject p, JsonObject changes) {
        for (Map.Entry<String, JsonElement> e : changes.entrySet()) p.add(e.getKey(), e.getValue().deepCopy());
        touch(p, changes.has("stock"));
        restate(p);
    }

    /** Admin side of the revision: status 1 applies the pending change (a product in review goes public), 2 rejects it. */
    synchronized boolean decideLog(int id, boolean approve) {
        JsonObject l = log(id);
        if (l == null || i(l, "status") != 0) return false;
        l.addProperty("status", approve ? 1 : 2);
        JsonObject p = product(i(l, "productId"));
        if (approve && p != null) {
            l.addProperty("updated", 1);
            if (i(p, "state") == 0) p.addProperty("state", 1);
            applyChanges(p, jo(l, "changes"));
        }
        return true;
    }

    JsonObject logItem(JsonObject l) {
        return obj("IdLog", i(l, "id"), "Username", s(l, "username"), "ProductId", i(l, "productId"), "Created", s(l, "created"),
                "Updated", i(l, "updated"), "Observation", s(l, "observation"), "Status", i(l, "status"),
                "Specifications", logType(i(l, "type")), "type", i(l, "type"));
    }

    /** DProductLogChange: the product as the change leaves it, with its courier, site, delivery, module and category rows. */
    JsonObject logDetail(JsonObject l, JsonObject p) {
        JsonObject m = p.deepCopy();
        JsonObject ch = jo(l, "changes");
        if (ch != null) for (Map.Entry<String, JsonElement> e : ch.entrySet()) m.add(e.getKey(), e.getValue().deepCopy());
        int id = i(p, "id");
        JsonObject prod = restProduct(m);
        prod.addProperty("updated_at", s(m, "updatedAt"));
        for (JsonElement r : arr(prod, "resources")) {
            JsonObject ro = r.getAsJsonObject();
            ro.addProperty("fldURI", s(ro, "fldURI").replace("~/imgproducts/", "~/imgproducts_log/"));
        }
        JsonArray lim = new JsonArray(), mods = new JsonArray(), alt = new JsonArray();
        for (int pr : ints(m.get("provinces"))) lim.add(obj("fldidproduct", id, "fldidprovince", pr));
        for (JsonObject x : objs(m, "modules"))
            mods.add(obj("fldIDModule", i(x, "id"), "fldIDProduct", i(x, "productId"), "fldProductQty", i(x, "quantity"),
                    "fldProductPrice", d(x, "price"), "fldidformapresentacion", i(x, "presentation")));
        for (int c : ints(m.get("altCategories"))) alt.add(obj("fldidproduct", id, "fldidCategory", c));
        JsonObject dd = jo(m, "deliveryDate");
        return obj("code", 200, "detail", obj("Product", prod,
                "InfoCourrier", obj("fldidproduct", id, "fldPriceUS", d(m, "priceProv"), "fldAvailableQuantity", i(m, "stock"),
                        "quantity_updated_at", s(m, "quantityUpdateAt"), "minimumPurchase", i(m, "minimalShipping"), "weight", d(m, "weight")),
                "ProductSites", obj("fldidproduct", id, "fldidsite", 123, "fldPriceUS", salesPrice(m)),
                "DeliveryDates", dd == null ? null : obj("fldidproduct", id, "minimo", io(dd, "min"), "maximo", io(dd, "max"),
                        "horarequerida", b(dd, "hourRequired"), "horainicial", io(dd, "hourStart"), "horafinal", io(dd, "hourEnd"),
                        "paso", io(dd, "step"), "fechaInicio", s(dd, "start"), "fechaFin", s(dd, "end")),
                "LimiteDelivery", lim, "Modules", mods, "Alternative", alt, "LogChange", logItem(l)));
    }

    List<JsonObject> logsOf(JsonObject account) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : objs(db, "logChanges")) if (i(x, "providerId") == i(account, "providerId")) l.add(x);
        l.sort(Comparator.comparing((JsonObject x) -> s(x, "created")).thenComparing(x -> i(x, "id")).reversed());
        return l;
    }

    // ------------------------------------------------------------------ orders, dispatches, sales

    JsonObject status(String code) {
        for (JsonObject st : objs(db, "orderStatuses")) if (s(st, "code").equals(code)) return st;
        return obj("id", 0, "code", code, "message", code);
    }

    /** Order in GraphQL schema field names (ServicesOrderType). */
    JsonObject gqlOrder(JsonObject o) {
        JsonArray prods = new JsonArray();
        double total = 0;
        int qty = 0;
        for (JsonObject it : objs(o, "items")) {
            JsonObject p = product(i(it, "productId"));
            String dist = distributorName(io(p, "distributorId"));
            if (dist == null) dist = s(accountOfProvider(i(o, "providerId")), "providerName");
            prods.add(obj("__typename", "ProductOrderType", "id", i(it, "productId"), "code", s(p, "code"), "name", s(p, "spanishName"),
                    "quantity", i(it, "quantity"), "price_provider", d(it, "price"), "kind", i(p, "kind"), "weight", d(p, "weight"),
                    "image", s(p, "image"), "distributor", obj("__typename", "DistributorType", "name", dist)));
            total += d(it, "price") * i(it, "quantity");
            qty += i(it, "quantity");
        }
        JsonObject st = status(s(o, "status"));
        JsonObject pr = province(i(o, "provinceId"));
        return obj("__typename", "ServicesOrderType", "id_transaction", i(o, "id"), "id_provider", i(o, "providerId"),
                "id_dispatch", io(o, "dispatchId"), "date_approval", s(o, "dateApproval"), "date_confirm_provider", s(o, "dateConfirmProvider"),
                "date_delivery_provider", s(o, "dateDeliveryProvider"), "date_delivery_client", s(o, "dateDeliveryClient"),
                "date_buying", s(o, "dateBuying"),
                "transaction_info", obj("__typename", "TransactionsInfoType", "sales_order_number", s(o, "salesOrderNumber")),
                "total_import", round2(total), "quantity_total", qty,
                "center_of_distribution", obj("__typename", "CenterOfDistributionType", "name", s(o, "center")),
                "status", obj("__typename", "StatusType", "id", i(st, "id"), "message", s(st, "message")),
                "delivery_address", obj("__typename", "DeliveryAddressType",
                        "province", obj("__typename", "ProvincesType", "province_name", s(pr, "name")), "municipality", s(o, "municipality")),
                "products", prods);
    }

    /** Auto-dispatch: the approved orders of the distributor's providers become open dispatches. */
    JsonObject autoDispatch(JsonObject account, String distributor) {
        Integer dist = io(account, "distributorId");
        if (dist == null || !String.valueOf(dist).equals(distributor))
            return obj("code", 404, "total", 0, "message", "Distributor not found");
        List<Integer> providers = new ArrayList<>();
        for (JsonObject a : objs(db, "accounts")) if (dist.equals(io(a, "distributorId"))) providers.add(i(a, "providerId"));
        List<JsonObject> orders = objs(db, "orders");
        int nextDispatch = nextId(orders, "dispatchId"), total = 0;
        for (JsonObject o : orders) {
            if (!providers.contains(i(o, "providerId"))) continue;
            if ("AprobadaPorRevisionYControl".equals(s(o, "status"))) {
                o.addProperty("status", "OrdenadoSuDespacho");
                o.addProperty("dispatchStatus", "Confirmed");
                o.addProperty("confirmed", false);
                o.addProperty("dispatchId", nextDispatch++);
            }
            if ("OrdenadoSuDespacho".equals(s(o, "status")) && "Confirmed".equals(s(o, "dispatchStatus")) && !b(o, "confirmed")) total++;
        }
        return obj("code", 200, "total", total, "message", total > 0 ? "Pending orders to be shipped" : "No pending orders to be shipped");
    }

    /** Closes an open dispatch: the orders are confirmed, delivered now and booked as sales. */
    JsonObject confirmDispatch(JsonObject account, int dispatchId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : objs(db, "orders"))
            if (io(o, "dispatchId") != null && i(o, "dispatchId") == dispatchId && i(o, "providerId") == i(account, "providerId")) found.add(o);
        if (found.isEmpty()) return obj("error_code", 404, "error_message", "Despacho no encontrado", "idDispatch", dispatchId);
        JsonArray ids = new JsonArray();
        for (JsonObject o : found) {
            ids.add(i(o, "id"));
            if (b(o, "confirmed")) continue;
            o.addProperty("confirmed", true);
            o.addProperty("dateConfirmProvider", now());
            o.addProperty("dateDeliveryProvider", now());
            for (JsonObject it : objs(o, "items")) {
                arr(db, "sales").add(obj("orderId", i(o, "id"), "providerId", i(o, "providerId"), "productId", i(it, "productId"),
                        "quantity", i(it, "quantity"), "amount", round2(d(it, "price") * i(it, "quantity")), "date", now()));
                JsonObject p = product(i(it, "productId"));
                if (p != null) p.addProperty("sold", true);
            }
        }
        return obj("error_code", 200, "error_message", "Despacho cerrado", "idDispatch", dispatchId, "orders", ids);
    }

    /** Sales of the account's provider between two days (inclusive), grouped by product. */
    Map<Integer, JsonObject> salesByProduct(JsonObject account, String from, String to, List<Integer> orderIds) {
        LocalDateTime f = parse(from).toLocalDate().atStartOfDay(), t = parse(to).toLocalDate().atTime(LocalTime.MAX);
        Map<Integer, JsonObject> g = new LinkedHashMap<>();
        for (JsonObject x : objs(db, "sales")) {
            if (i(x, "providerId") != i(account, "providerId") || !within(s(x, "date"), f, t)) continue;
            JsonObject a = g.computeIfAbsent(i(x, "productId"), k -> obj("quantity", 0, "amount", 0.0, "orders", new JsonArray()));
            a.addProperty("quantity", i(a, "quantity") + i(x, "quantity"));
            a.addProperty("amount", round2(d(a, "amount") + d(x, "amount")));
            if (!ints(a.get("orders")).contains(i(x, "orderId"))) arr(a, "orders").add(i(x, "orderId"));
            if (!orderIds.contains(i(x, "orderId"))) orderIds.add(i(x, "orderId"));
        }
        return g;
    }
}
