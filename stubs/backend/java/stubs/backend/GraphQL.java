package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.backend.Store.*;

/**
 * A small GraphQL executor for the app's Apollo 2 operations. It parses the document sent in the
 * body ({operationName, variables, query}), resolves the root fields with their arguments
 * (variables applied) against the Store, and projects each result onto the selection set, so
 * aliases and __typename come out exactly as the generated *Query.kt parsers read them.
 */
final class GraphQL {
    record Field(String alias, String name, Map<String, Object> args, List<Field> sel) {}
    record Var(String name) {}
    record Op(String kind, String name, List<Field> sel) {}

    private final Store st;

    GraphQL(Store st) { this.st = st; }

    JsonObject execute(JsonObject request) {
        JsonObject out = new JsonObject();
        JsonArray errors = new JsonArray();
        JsonElement v = request.get("variables");
        JsonObject vars = v != null && v.isJsonObject() ? v.getAsJsonObject() : new JsonObject();
        Op op;
        try {
            op = select(new Parser(s(request, "query")).document(), s(request, "operationName"));
        } catch (RuntimeException e) {
            out.add("data", JsonNull.INSTANCE);
            errors.add(obj("message", "Syntax error: " + e.getMessage()));
            out.add("errors", errors);
            return out;
        }
        JsonObject data = new JsonObject();
        for (Field f : op.sel()) {
            JsonElement value;
            try {
                value = project(root("mutation".equals(op.kind()), f.name(), resolve(f.args(), vars)), f.sel());
            } catch (RuntimeException e) {
                errors.add(obj("message", e.getMessage(), "path", List.of(f.alias())));
                value = JsonNull.INSTANCE;
            }
            data.add(f.alias(), value);
        }
        out.add("data", data);
        if (errors.size() > 0) out.add("errors", errors);
        return out;
    }

    private static Op select(List<Op> ops, String name) {
        if (ops.isEmpty()) throw new IllegalArgumentException("no operation");
        for (Op o : ops) if (name != null && name.equals(o.name())) return o;
        return ops.get(0);
    }

    // ------------------------------------------------------------------ root fields

    private JsonElement root(boolean mutation, String name, JsonObject a) {
        if (mutation) {
            if (name.equals("replenishProductInventoryByIds")) return replenishByIds(ints(a.get("productIdsList")));
            throw new IllegalArgumentException("Cannot query field \"" + name + "\" on type \"Mutation\".");
        }
        JsonArray out = new JsonArray();
        switch (name) {
            case "categories":
                for (JsonObject c : objs(st.db, "categories"))
                    out.add(obj("__typename", "CategoryType", "id", i(c, "id"), "available", b(c, "available"), "english_name", s(c, "en"),
                            "spanish_name", s(c, "es"), "id_ancestor", i(c, "parent"), "id_category_l2", i(c, "l2"), "id_grand_father", i(c, "root")));
                return out;
            case "conservation_kinds":
                for (JsonObject k : objs(st.db, "conservationKinds"))
                    out.add(obj("__typename", "ProductConservationKindType", "id", i(k, "id"), "name", s(k, "name")));
                return out;
            case "provinces": {
                Integer prov = io(a, "id_provider");
                JsonObject acc = prov == null ? null : st.accountOfProvider(prov);
                if (prov != null && acc == null) return out;
                String active = s(a, "active");
                for (JsonObject p : objs(st.db, "provinces")) {
                    if (acc != null && !ints(acc.get("deliveryProvinces")).contains(i(p, "id"))) continue;
                    if (active != null && !b(p, "active")) continue;
                    out.add(obj("__typename", "ProvincesType", "id", i(p, "id"), "active", b(p, "active"), "province_name", s(p, "name")));
                }
                return out;
            }
            case "products": {
                Integer prov = io(a, "id_provider"), id = io(a, "id");
                String active = s(a, "active");
                for (JsonObject p : objs(st.db, "products")) {
                    if (prov != null && i(p, "providerId") != prov || id != null && i(p, "id") != id) continue;
                    if (active != null && b(p, "active") != "true".equalsIgnoreCase(active)) continue;
                    out.add(st.gqlProduct(p));
                }
                return out;
            }
            case "orders_by_providers":
                for (JsonObject o : objs(st.db, "orders")) if (orderMatches(o, a)) out.add(st.gqlOrder(o));
                return out;
            case "log_change": {
                Integer state = io(a, "state"), update = io(a, "update"), id = io(a, "id");
                for (JsonObject l : objs(st.db, "logChanges")) {
                    if (state != null && i(l, "status") != state || update != null && i(l, "updated") != update || id != null && i(l, "id") != id)
                        continue;
                    JsonObject t = st.logType(i(l, "type"));
                    out.add(obj("__typename", "LogChangeType", "id", i(l, "id"), "id_product", i(l, "productId"),
                            "type", obj("__typename", "LogChangeNomenclatorType", "code", i(t, "Code"), "created", s(l, "created"),
                                    "description", s(t, "Description")),
                            "update", i(l, "updated"), "username", s(l, "username"), "created", s(l, "created"), "state", i(l, "status"),
                            "observation", s(l, "observation")));
                }
                return out;
            }
            case "providers": {
                Integer prov = io(a, "id_provider");
                for (JsonObject acc : objs(st.db, "accounts")) {
                    if (prov != null && i(acc, "providerId") != prov) continue;
                    out.add(obj("__typename", "ProviderType", "public_name", s(acc, "publicName"), "provider_name", s(acc, "providerName"),
                            "default_replenish", b(acc, "defaultReplenish")));
                }
                return out;
            }
            default:
                throw new IllegalArgumentException("Cannot query field \"" + name + "\" on type \"Query\".");
        }
    }

    /** orders_by_providers filters: each argument given (non-null) narrows the list. */
    private static boolean orderMatches(JsonObject o, JsonObject a) {
        Integer prov = io(a, "id_provider"), id = io(a, "id");
        if (prov != null && i(o, "providerId") != prov || id != null && i(o, "id") != id) return false;
        if (s(a, "status") != null && !s(a, "status").equals(s(o, "status"))) return false;
        if (a.has("confirmed") && !a.get("confirmed").isJsonNull() && b(a, "confirmed") != b(o, "confirmed")) return false;
        if (s(a, "dispatch_status") != null && !s(a, "dispatch_status").equals(s(o, "dispatchStatus")))
            return false;
        if (a.has("id_dispatch_list") && a.get("id_dispatch_list").isJsonArray()
                && (io(o, "dispatchId") == null || !ints(a.get("id_dispatch_list")).contains(i(o, "dispatchId")))) return false;
        return inRange(s(o, "dateApproval"), jo(a, "range_date_approved"))
                && inRange(s(o, "dateDeliveryProvider"), jo(a, "range_date_delivery_provider"));
    }

    private static boolean inRange(String date, JsonObject range) {
        if (range == null) return true;
        LocalDateTime f = s(range, "initial_date") == null ? LocalDateTime.MIN : parse(s(range, "initial_date"));
        LocalDateTime t = s(range, "end_date") == null ? LocalDateTime.MAX : parse(s(range, "end_date"));
        return within(date, f, t);
    }

    private JsonObject replenishByIds(List<Integer> ids) {
        JsonArray results = new JsonArray();
        boolean ok = !ids.isEmpty();
        for (int id : ids) {
            JsonObject p = st.product(id);
            JsonObject info = p == null ? null : st.replenish(p);
            JsonArray errs = new JsonArray();
            if (info == null) {
                ok = false;
                errs.add(obj("__typename", "ErrorMessageType", "es_message", p == null ? "El producto " + id + " no existe."
                        : "El producto " + id + " no tiene reposición automática configurada."));
            } else {
                info.addProperty("__typename", "ReplenishedProductsType");
            }
            results.add(obj("__typename", "ProductReplacementValidatedType", "errors", errs, "idProduct", id, "replacement", info != null,
                    "replenishedInfo", info));
        }
        return obj("__typename", "ReplenishProductInventoryByIdResponseType", "code", ok ? 200 : 400,
                "es_message", ok ? "Inventario repuesto correctamente." : "No se pudo reponer el inventario.", "is_succesfull", ok,
                "product_replacement_results", results);
    }

    // ------------------------------------------------------------------ projection and arguments

    private static JsonElement project(JsonElement v, List<Field> sel) {
        if (sel == null || v == null || v.isJsonNull()) return v == null ? JsonNull.INSTANCE : v;
        if (v.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : v.getAsJsonArray()) out.add(project(x, sel));
            return out;
        }
        JsonObject src = v.getAsJsonObject(), out = new JsonObject();
        for (Field f : sel) out.add(f.alias(), project(src.get(f.name()), f.sel()));
        return out;
    }

    private static JsonObject resolve(Map<String, Object> args, JsonObject vars) {
        JsonObject o = new JsonObject();
        if (args != null) for (Map.Entry<String, Object> e : args.entrySet()) o.add(e.getKey(), value(e.getValue(), vars));
        return o;
    }

    @SuppressWarnings("unchecked")
    private static JsonElement value(Object v, JsonObject vars) {
        if (v instanceof Var var) return vars.has(var.name()) ? vars.get(var.name()) : JsonNull.INSTANCE;
        if (v instanceof List<?> l) { JsonArray a = new JsonArray(); for (Object x : l) a.add(value(x, vars)); return a; }
        if (v instanceof Map<?, ?> m) return resolve((Map<String, Object>) m, vars);
        return (JsonElement) v;
    }

    // ------------------------------------------------------------------ parser

    private static final class Parser {
        private final String s;
        private int p;

        Parser(String s) {
            if (s == null) throw new IllegalArgumentException("missing query");
            this.s = s;
        }

        List<Op> document() {
            List<Op> ops = new ArrayList<>();
            while (ws() < s.length()) {
                if (peek() == '{') { ops.add(new Op("query", null, selection())); continue; }
                String kind = name(), name = null;
                if (!kind.equals("query") && !kind.equals("mutation")) throw new IllegalArgumentException("unsupported definition " + kind);
                ws();
                if (Character.isLetter(peek()) || peek() == '_') name = name();
                if (ws() < s.length() && peek() == '(') skipBalanced('(', ')');
                ops.add(new Op(kind, name, selection()));
            }
            return ops;
        }

        private List<Field> selection() {
            expect('{');
            List<Field> l = new ArrayList<>();
            while (ws() < s.length() && peek() != '}') {
                String n = name(), alias = n;
                if (ws() < s.length() && peek() == ':') { p++; ws(); n = name(); }
                Map<String, Object> args = null;
                if (ws() < s.length() && peek() == '(') {
                    p++;
                    args = new LinkedHashMap<>();
                    while (ws() < s.length() && peek() != ')') { String k = name(); expect(':'); args.put(k, value()); }
                    expect(')');
                }
                List<Field> sub = ws() < s.length() && peek() == '{' ? selection() : null;
                l.add(new Field(alias, n, args, sub));
            }
            expect('}');
            return l;
        }

        private Object value() {
            char c = s.charAt(ws());
            if (c == '$') { p++; return new Var(name()); }
            if (c == '"') return new JsonPrimitive(string());
            if (c == '[') {
                p++;
                List<Object> l = new ArrayList<>();
                while (ws() < s.length() && peek() != ']') l.add(value());
                expect(']');
                return l;
            }
            if (c == '{') {
                p++;
                Map<String, Object> m = new LinkedHashMap<>();
                while (ws() < s.length() && peek() != '}') { String k = name(); expect(':'); m.put(k, value()); }
                expect('}');
                return m;
            }
            if (c == '-' || Character.isDigit(c)) {
                int st = p++;
                while (p < s.length() && "0123456789.eE+-".indexOf(s.charAt(p)) >= 0) p++;
                String num = s.substring(st, p);
                return num.matches("-?\\d+") ? new JsonPrimitive(Long.parseLong(num)) : new JsonPrimitive(Double.parseDouble(num));
            }
            String n = name();
            return switch (n) {
                case "true", "false" -> new JsonPrimitive(Boolean.parseBoolean(n));
                case "null" -> JsonNull.INSTANCE;
                default -> new JsonPrimitive(n);
            };
        }

        private String string() {
            StringBuilder sb = new StringBuilder();
            p++;
            while (s.charAt(p) != '"') {
                char c = s.charAt(p++);
                if (c == '\\') {
                    char e = s.charAt(p++);
                    switch (e) {
                        case 'n' -> sb.append('\n');
                        case 't' -> sb.append('\t');
                        case 'u' -> { sb.append((char) Integer.parseInt(s.substring(p, p + 4), 16)); p += 4; }
                        default -> sb.append(e);
                    }
                } else sb.append(c);
            }
            p++;
            return sb.toString();
        }

        private void skipBalanced(char open, char close) {
            int depth = 0;
            do {
                char c = s.charAt(p++);
                if (c == '"') { p--; string(); continue; }
                if (c == open) depth++;
                else if (c == close) depth--;
            } while (depth > 0);
        }

        private String name() {
            ws();
            int st = p;
            while (p < s.length() && (Character.isLetterOrDigit(s.charAt(p)) || s.charAt(p) == '_')) p++;
            if (st == p) throw new IllegalArgumentException("name expected at " + p);
            return s.substring(st, p);
        }

        private void expect(char c) {
            if (ws() >= s.length() || s.charAt(p) != c) throw new IllegalArgumentException("'" + c + "' expected at " + p);
            p++;
        }

        private char peek() { return s.charAt(p); }

        /** Skips white space, commas and comments; returns the new position. */
        private int ws() {
            while (p < s.length()) {
                char c = s.charAt(p);
                if (c == '#') { while (p < s.length() && s.charAt(p) != '\n') p++; }
                else if (Character.isWhitespace(c) || c == ',' || c == '\uFEFF') p++;
                else break;
            }
            return p;
        }
    }
}
