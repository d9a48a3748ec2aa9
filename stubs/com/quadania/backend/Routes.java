// Stand-in backend for the app's servers: the answers of the local replacement, worked out from
// stubs/backend/data.json in the shapes the app's models read; not the real services.
package com.quadania.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

final class Routes {
    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final String MEDIA = "https://video-api.delivery.example/media/";
    private final JsonObject data;
    private final List<JsonObject> contents = new ArrayList<>();
    private final Set<String> usedCoupons = new HashSet<>();
    private int promoOrders;
    private int nextId = 7001;
    private byte[] png;

    Routes(File dataFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile.toPath())).getAsJsonObject();
        data.getAsJsonArray("contents").forEach(c -> contents.add(c.getAsJsonObject()));
    }

    Reply route(String host, String path, Map<String, String> q, String body) {
        // These hosts get a 403 for every path and query here, so no licence or download is ever
        // granted.
        if (host.equals("downloads.example") || host.endsWith("drmtoday.com")) {
            return new Reply(403, "text/plain", "licence refused".getBytes(StandardCharsets.UTF_8));
        }
        if (path.matches("/media/\\d+/.+") && content(path.split("/")[2]) != null) {
            String[] media = path.split("/");
            return media[3].endsWith(".m3u8") ? new Reply(200, "application/vnd.apple.mpegurl", hls(media[2], media[3]).getBytes(StandardCharsets.UTF_8))
                    : new Reply(200, "application/dash+xml", dash(media[2], !bool(content(media[2]), "free")).getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/img/")) {
            return new Reply(200, "image/png", png());
        }
        if (path.startsWith("/pages/")) {
            return page(path.substring(7));
        }
        switch (host) {
            case "www.dispatcher.example":
                return iap(path, q);
            case "config.company.example":
                return smartConfigA(path, q);
            case "rating.company.example":
                return rating(path, q);
            default:
        }
        String p = path.replaceAll("/+$", "");
        String method = q.getOrDefault("method", "");
        if (method.equals("activatetoken")) {
            return activateToken(q);
        }
        if (method.equals("getvideodrmmobile")) {
            return drmVideo(q);
        }
        if (p.contains("dvpass")) {
            return dvpass(body);
        }
        if (p.contains("vpn")) {
            // The VPN answer is fixed by the backend.vpn property or by vpnDetected in the data,
            // not worked out from the request.
            return Boolean.parseBoolean(System.getProperty("backend.vpn", data.get("vpnDetected").getAsString()))
                    ? json(403, err("V403", "VPN detected")) : json(200, ok(new JsonObject()));
        }
        if (p.matches("/api/1/application/android/\\w+/userinfo")) {
            return accountInfo(q.get("id"));
        }
        for (JsonElement provider : config().getAsJsonArray("drmProviders")) {
            if (p.equals(URI.create(provider.getAsJsonObject().get("getTokenURL").getAsString()).getPath())) {
                return drmToken(q);
            }
        }
        switch (p) {
            case "/Content/Detail.json": return detail(q);
            case "/Content/List.json": return galaxyList(inRubrics(q.get("rub")).and(filters(q)), q);
            case "/Content/Collection.json": return collection(q);
            case "/Content/Search.json": return search(q);
            case "/Rubric/List.json": return rubricList(q);
            case "/publishing-rubric-list": return publishingRubrics(q);
            case "/publishing-content-list": return publishingContents(q, false);
            case "/publishing-content-collection": return publishingContents(q, true);
            case "/publishing-content-list-by-collection": return publishingByCollection(q);
            case "/publishing-content-detail": return publishingContents(q, true);
            case "/geoip/getCountryByIp":
                return json(200, o("code", 200, "error", 0, "data", o("success", System.getProperty("backend.country", data.getAsJsonObject("geoip").get("country").getAsString()))));
            case "/configuration/getall": return json(200, o("code", 200, "error", 0, "data", data.get("smartconfig")));
            case "/accountinfo/all": return accountInfo(q.get("user_id"));
            case "/accountinfo/isloginexists": return loginExists(q);
            case "/accountinfo/getuserbytransaction": return userByTransaction(q.get("billing_transaction_id"));
            case "/login/dve": return loginDve(q);
            case "/login/google": return loginBy("google_id", q.get("google_id"));
            case "/login/msisdn": return loginBy("msisdn", q.get("msisdn"));
            case "/login/token": return loginToken(q.get("token"));
            case "/account/create": return createAccount(q);
            case "/account/update": return updateAccount(q);
            case "/account/updatelogin": return updateLogin(q);
            case "/credit/consume": return consumeCredit(q);
            case "/delivery/list": return deliveryList(q);
            case "/delivery/order": return deliveryOrder(q);
            case "/delivery/checkAccess": return checkAccess(q);
            case "/Standard/inittransaction": return initTransaction(q);
            // Validation answers B402 for every transaction here, whatever is sent.
            case "/Standard/validtransaction": return json(200, err("B402", "transaction not validated"));
            case "/Getinfo/getusernfofromtransaction.json": return json(200, err("B404", "no user for this transaction"));
            default: return json(404, err("404", "not found"));
        }
    }

    // ---------------------------------------------------------------- catalogue, front end A (/Content, /Rubric)

    private Reply detail(Map<String, String> q) {
        JsonObject c = content(q.get("ctt_id"));
        return c == null ? json(200, o("code", 404, "error", 1, "data", null)) : galaxyPage(List.of(c), 0, 1);
    }

    private Reply collection(Map<String, String> q) {
        if (q.get("ctt_id") == null) {
            return galaxyList(inRubrics(q.get("rub")), q);
        }
        JsonObject parent = content(q.get("ctt_id"));
        if (parent == null) {
            return json(200, o("code", 404, "error", 1, "data", null));
        }
        List<JsonObject> items = Boolean.parseBoolean(q.get("lowest_collection")) ? leaves(parent) : children(parent);
        return galaxyPage(items, num(q.get("n")), num(q.get("p")));
    }

    private Reply search(Map<String, String> q) {
        String ids = q.getOrDefault("ctt_id", "");
        if (!ids.isEmpty()) {
            List<String> wanted = List.of(ids.split(","));
            return galaxyList(c -> wanted.contains(str(c, "id")), q);
        }
        String text = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        Predicate<JsonObject> match = c -> str(c, "title").toLowerCase(Locale.ROOT).contains(text)
                || people(c, "actors").toLowerCase(Locale.ROOT).contains(text) || people(c, "directors").toLowerCase(Locale.ROOT).contains(text);
        String labels = q.get("ctt_typ_label");
        Predicate<JsonObject> type = c -> labels == null || List.of(labels.split(",")).contains(typeLabel(c));
        Predicate<JsonObject> rubric = q.get("rub") == null ? c -> true : inRubrics(q.get("rub"));
        return galaxyList(match.and(type).and(rubric), q);
    }

    private Reply galaxyList(Predicate<JsonObject> filter, Map<String, String> q) {
        List<JsonObject> items = contents.stream().filter(filter).collect(Collectors.toList());
        sort(items, Map.of("ins_date", "insDate", "ctt_label", "title", "vod_prod_year", "year").get(q.getOrDefault("t[col]", "")), q.get("t[order]"));
        return galaxyPage(items, num(q.get("n")), num(q.get("p")));
    }

    private Reply galaxyPage(List<JsonObject> items, int n, int p) {
        List<JsonObject> page = page(items, n, p);
        JsonArray out = new JsonArray();
        page.forEach(c -> out.add(galaxyItem(c)));
        int pages = n <= 0 ? 1 : (items.size() + n - 1) / n;
        return json(200, o("code", 200, "error", 0, "data",
                o("total_result", items.size(), "nb_page_max", pages, "n", n, "p", Math.max(p, 1), "data", out)));
    }

    private JsonObject galaxyItem(JsonObject c) {
        String id = str(c, "id");
        boolean free = bool(c, "free");
        JsonArray versions = new JsonArray();
        if (!isCollection(c)) {
            String encrypted = free ? "false" : "multi";
            versions.add(o("v_type", "program", "v_audiolang", List.of("fr"), "v_stlang", List.of("fr"), "v_url", MEDIA + id + "/stream.mpd",
                    "v_format", "dash", "v_bitrate", "high", "v_encrypted", encrypted, "v_conversion", "DASH", "v_distribution", "stream"));
            versions.add(o("v_type", "program", "v_audiolang", List.of("fr"), "v_stlang", List.of("fr"), "v_url", MEDIA + id + "/download.mp4",
                    "v_format", "mp4", "v_bitrate", "medium", "v_encrypted", encrypted, "v_conversion", "MP4", "v_distribution", "download"));
        }
        versions.add(o("v_type", "ba", "v_audiolang", List.of("fr"), "v_stlang", List.of(), "v_url", MEDIA + id + "/trailer.m3u8",
                "v_format", "hls", "v_bitrate", "medium", "v_encrypted", "false", "v_conversion", "HLS", "v_distribution", "stream"));
        List<String> covers = new ArrayList<>();
        for (String size : new String[]{"600x800", "small", "750x425", "1600x425", "2048x425"}) {
            covers.add(image(id + "_" + size));
        }
        JsonObject parent = c.has("parent") ? content(str(c, "parent")) : null;
        return o("ctt_id", id, "ctt_label", str(c, "title"), "ctt_number", c.has("number") ? str(c, "number") : "",
                "ctt_oneshot", bool(c, "oneshot"), "ctt_subscription", bool(c, "svod"), "ctt_svod", bool(c, "svod"),
                "ctt_cover_url", covers, "ctt_rub", itemRubrics(c).stream().map(String::valueOf).collect(Collectors.toList()),
                "vod_actor", people(c, "actors"), "vod_director", people(c, "directors"), "ctt_warning_age", num(str(c, "age")),
                "vod_prod_year", num(str(c, "year")), "vod_duration", num(str(c, "duration")) * 60, "ctt_description", str(c, "description"),
                "ctt_price_promo_custom", "", "ctt_price", c.has("price") ? str(c, "price") : "0",
                "ctt_typ_parent", parent == null ? "" : typeLabel(parent), "ctt_typ_label", typeLabel(c), "vod_version", versions);
    }

    private Reply rubricList(Map<String, String> q) {
        String rub = q.getOrDefault("rub", "all");
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("rubrics")) {
            JsonObject r = e.getAsJsonObject();
            boolean wanted = rub.equals("all") || rub.equals(str(r, "parent"));
            if (wanted && (!"false".equals(q.get("empty_rub")) || !rubricContents(r.get("id").getAsLong()).isEmpty())) {
                out.add(o("rub_id", r.get("id"), "rub_label", str(r, "label"), "rub_id_pere", r.get("parent"), "camp_id", "77",
                        "cmp_upd_date", "2024-01-01 00:00:00", "rub_trad", ""));
            }
        }
        int n = num(q.get("n"));
        JsonArray page = new JsonArray();
        for (int i = 0; i < out.size() && (n <= 0 || i < n); i++) {
            page.add(out.get(i));
        }
        return json(200, o("code", 200, "error", 0, "data", o("total_result", out.size(), "nb_page_max", 1, "n", n, "p", 1, "data", page)));
    }

    // ---------------------------------------------------------------- catalogue client (publishing-*)

    private Reply publishingRubrics(Map<String, String> q) {
        List<JsonObject> rubrics = new ArrayList<>();
        String parent = q.get("parentRubricId");
        String id = q.get("rubric_id");
        if (!rubricsExist(id) || !rubricsExist(parent)) {
            return json(404, o("code", "404", "error", 1, "data", null));
        }
        for (JsonElement e : data.getAsJsonArray("rubrics")) {
            JsonObject r = e.getAsJsonObject();
            if (id != null ? id.equals(str(r, "id")) : parent == null || parent.equals(str(r, "parent"))) {  // no filter: the whole tree, flat
                rubrics.add(r);
            }
        }
        JsonArray out = new JsonArray();
        page(rubrics, num(q.get("itemsPerPage")), num(q.get("page"))).forEach(r -> out.add(rubricModel(r, rubrics.indexOf(r))));
        return json(200, o("code", "200", "error", 0, "data", o("data", out)));
    }

    private JsonObject rubricModel(JsonObject r, int order) {
        long id = r.get("id").getAsLong();
        JsonArray children = new JsonArray();
        int i = 0;
        for (JsonElement e : data.getAsJsonArray("rubrics")) {
            if (e.getAsJsonObject().get("parent").getAsLong() == id) {
                children.add(rubricModel(e.getAsJsonObject(), i++));
            }
        }
        int count = rubricContents(id).size();
        return o("rubric_id", id, "parent_rubric_id", r.get("parent"), "rubric_label", str(r, "label"), "rubric_title", str(r, "label"),
                "rubric_order", order, "preview_medium", image("rubric" + id + "_600x800"), "preview_large", image("rubric" + id + "_1600x425"),
                "item_inside", count > 0, "nb_content", count, "nb_item", children.size(), "rubric_type_label", "rubric",
                "children", children, "contentId", null, "contentName", null);
    }

    private Reply publishingContents(Map<String, String> q, boolean withChildren) {
        String id = q.get("content_id");
        if (id != null ? content(id) == null : !rubricsExist(q.get("rubric_id"))) {
            return json(404, o("error", 404, "data", null));
        }
        Predicate<JsonObject> filter = id != null ? c -> id.equals(str(c, "id")) : inRubrics(q.get("rubric_id"));
        String types = q.get("content_type");
        if (types != null) {
            filter = filter.and(c -> List.of(types.split(",")).contains(str(c, "type")));
        }
        List<JsonObject> items = contents.stream().filter(filter).collect(Collectors.toList());
        String col = q.getOrDefault("sort_col", q.get("sortCol"));
        sort(items, "product_year".equals(col) ? "year" : col == null ? null : "title", q.getOrDefault("sort_order", q.get("sortOrder")));
        return mediaPage(items, q, withChildren || "true".equals(q.get("children")));
    }

    private Reply publishingByCollection(Map<String, String> q) {
        if (q.get("content_id") == null) {
            return publishingContents(q, true);
        }
        JsonObject parent = content(q.get("content_id"));
        if (parent == null) {
            return json(404, o("error", 404, "data", null));
        }
        return mediaPage(children(parent), q, "true".equals(q.get("children")));
    }

    private Reply mediaPage(List<JsonObject> items, Map<String, String> q, boolean withChildren) {
        JsonArray out = new JsonArray();
        page(items, num(q.get("itemsPerPage")), num(q.get("page"))).forEach(c -> out.add(media(c, withChildren)));
        return json(200, o("error", 0, "data", o("total_items", items.size(), "data", out)));
    }

    private JsonObject media(JsonObject c, boolean withChildren) {
        String id = str(c, "id");
        boolean free = bool(c, "free");
        JsonArray children = new JsonArray();
        if (withChildren) {
            children(c).forEach(child -> children.add(media(child, true)));
        }
        JsonObject deliveries = null;
        if (!isCollection(c)) {
            deliveries = o("ba", o("fr", List.of(stream(id, "trailer.m3u8", "m3u8"))),
                    "stream drm", free ? null : o("HD (720p)", List.of(stream(id, "stream.mpd", "mpd"))),  // keyed by quality, as the app picks them
                    "stream", free ? o("HD (720p)", List.of(stream(id, "stream.mpd", "mpd"))) : null,
                    "download", o("fr", List.of(stream(id, "download.mp4", "mp4"))), "external", null);
        }
        int age = num(str(c, "age"));
        return o("theme_label", str(c, "theme"), "title", str(c, "title"), "content_type", str(c, "type"),
                "provider_label", "PlayVOD Studio", "provider_id", "1", "licence_label", "Standard", "licence_id", "1",
                "assets", o("cover", List.of(cover(id + "_600x800", "0.75")), "art-cover", List.of(),
                        "highlight", List.of(cover(id + "_1600x425", "3.76")), "highlight-title", List.of(cover(id + "_2048x425", "4.82"))),
                "description", str(c, "description"), "product_year", num(str(c, "year")), "content_id", c.get("id").getAsInt(),
                "deliveries", deliveries, "duration", num(str(c, "duration")) * 60, "price", Float.parseFloat(c.has("price") ? str(c, "price") : "0"),
                "credit", num(str(c, "credit")), "artist", o("actor", artists(c, "actors", "actor"), "singer", List.of(), "director", artists(c, "directors", "director")),
                "rubric_id", rubricsOf(c), "isFree", free, "drm", !free, "sales_mode", List.of(bool(c, "svod") ? "svod" : "tvod"),
                "children_number", c.has("number") ? c.get("number").getAsInt() : null, "children", isCollection(c) && withChildren ? children : null,
                "classification", List.of(o("id", 1, "system_label", "CSA", "label", age == 0 ? "TP" : "-" + age, "age", age)), "id", id);
    }

    private JsonArray artists(JsonObject c, String key, String role) {
        JsonArray out = new JsonArray();
        int i = 0;
        for (String name : people(c, key).split("\\|")) {
            if (!name.isEmpty()) {
                out.add(o("name", name, "photo", null, "order", i, "id", Math.abs(name.hashCode() % 100000), "biography", null,
                        "role", List.of(o("id", role.equals("actor") ? 1 : 2, "label", role))));
                i++;
            }
        }
        return out;
    }

    private JsonObject stream(String id, String file, String extension) {
        return o("url", MEDIA + id + "/" + file, "audio", List.of("fr"), "subtitle", List.of("fr"), "extension", extension);
    }

    private JsonObject cover(String name, String ratio) {
        return o("url", image(name), "culture", "fr", "ratio", ratio);
    }

    // ---------------------------------------------------------------- users

    private Reply accountInfo(String userId) {
        JsonObject u = user("user_id", userId);
        if (u == null) {
            return json(200, err("U404", "unknown user"));
        }
        boolean subscribed = bool(u, "subscribed");
        JsonObject products = new JsonObject();
        JsonArray offers = new JsonArray();
        JsonArray offersB = new JsonArray();
        if (u.has("product_id")) {
            products.add(str(u, "product_id"), o("id", str(u, "product_id"), "status", subscribed ? "subscribed" : "unsubscribed", "bizoffer_id", str(u, "bizoffer_id")));
            offers.add(o("bizoffer_id", str(u, "bizoffer_id"), "ins_date", str(u, "offer_start"), "expire_date", str(u, "offer_end"), "product_id", str(u, "product_id")));
            offersB.add(o("account_offer_id", "9" + userId, "bizoffer_id", str(u, "bizoffer_id"), "billing_type", "subscription",
                    "status", subscribed ? "SUBSCRIBED" : "UNSUBSCRIBED", "ins_date", str(u, "offer_start"), "upd_date", str(u, "offer_start"),
                    "expire_date", str(u, "offer_end"), "product_id", str(u, "product_id"),
                    "client_offer_infos", o("expire_date", str(u, "offer_end"), "subscription_date", str(u, "offer_start"), "nextInvoiceDate", str(u, "offer_end"))));
        }
        JsonArray tokens = new JsonArray();
        u.getAsJsonArray("tokens").forEach(t -> tokens.add(o("token", t.getAsString(), "content", "", "token_type", "login", "immutable", false,
                "date_start", str(u, "account_ins_date"))));
        JsonObject account = o("firstname", str(u, "firstname"), "lastname", str(u, "lastname"), "email", str(u, "email"),
                "dve_password", u.getAsJsonArray("password_hashes").size() > 0 ? u.getAsJsonArray("password_hashes").get(0).getAsString() : "",
                "product", products, "total_credit", u.get("credits").getAsInt(), "offer", offers, "account_ins_date", str(u, "account_ins_date"),
                "msisdn", u.get("msisdn"), "dve_login", str(u, "login"), "nickname", str(u, "nickname"), "subscribed", subscribed);
        account.add("0", o("user_id", userId, "msisdn", u.get("msisdn"), "email", str(u, "email"), "firstname", str(u, "firstname"),
                "lastname", str(u, "lastname"), "nickname", str(u, "nickname"), "dve_login", str(u, "login"), "total_credit", str(u, "credits"),
                "credit_unlimited", bool(u, "credit_unlimited") ? "1" : "0", "subscribed", subscribed, "suspended", bool(u, "suspended"),
                "token", tokens, "offer", offersB));
        account.addProperty("userdveTicket", "ticket-" + userId);
        return json(200, o("code", 200, "error", 0, "messages", "", "data", account));
    }

    private Reply loginDve(Map<String, String> q) {
        JsonObject u = user("login", q.get("login"));
        if (u == null) {
            u = user("email", q.get("login"));
        }
        if (u == null) {
            u = user("msisdn", q.get("login"));   // where the country asks for a phone number as the login
        }
        if (u == null) {
            return json(200, err("L404", "unknown login"));
        }
        for (JsonElement hash : u.getAsJsonArray("password_hashes")) {
            if (hash.getAsString().equals(q.get("password_dve"))) {
                return userId(u);
            }
        }
        return json(200, err("L401", "wrong password"));
    }

    private Reply loginBy(String key, String value) {
        JsonObject u = user(key, value);
        return u == null ? json(200, err("L404", "unknown " + key)) : userId(u);
    }

    private Reply loginToken(String token) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tokens")) {
                if (t.getAsString().equals(token)) {
                    return userId(e.getAsJsonObject());
                }
            }
        }
        return json(200, err("L404", "unknown token"));
    }

    private Reply loginExists(Map<String, String> q) {
        JsonObject u = q.containsKey("msisdn") ? user("msisdn", q.get("msisdn")) : user("login", q.get("login"));
        return json(200, ok(o("success", u == null ? "false" : str(u, "user_id"))));
    }

    private Reply userByTransaction(String transactionId) {
        for (JsonElement e : data.getAsJsonArray("deliveries")) {
            JsonObject d = e.getAsJsonObject();
            if (!str(d, "transaction_id").isEmpty() && str(d, "transaction_id").equals(transactionId)) {
                return userId(user("user_id", str(d, "user_id")));
            }
        }
        return json(200, err("T404", "no user for this transaction"));
    }

    private Reply createAccount(Map<String, String> q) {
        String google = q.get("google_id");
        String login = google != null ? "google-" + google : q.get("login");
        if (login == null || login.isEmpty() || user("login", login) != null || (google != null && user("google_id", google) != null)) {
            return json(200, err("A02", "Signup Email already used with another account"));
        }
        JsonObject u = o("user_id", String.valueOf(nextId++), "login", login, "email", q.getOrDefault("email", google != null ? "" : login),
                "firstname", q.getOrDefault("firstname", ""), "lastname", q.getOrDefault("lastname", ""), "nickname", "",
                "tokens", new JsonArray(), "password_hashes", q.getOrDefault("password_dve", "").isEmpty() ? List.of() : List.of(q.get("password_dve")),
                "credits", 0, "credit_unlimited", false, "subscribed", false, "suspended", false, "account_ins_date", now(0));
        if (google != null) {
            u.addProperty("google_id", google);
        }
        data.getAsJsonArray("users").add(u);
        return userId(u);
    }

    private Reply updateAccount(Map<String, String> q) {
        JsonObject u = user("user_id", q.get("user_id"));
        if (u == null) {
            return json(200, err("U404", "unknown user"));
        }
        String email = q.get("email");
        JsonObject other = email == null ? null : user("email", email);
        if (other != null && other != u) {
            return json(200, err("A02", "e-mail already registered"));
        }
        if (q.containsKey("new_password_dve")) {
            JsonArray hashes = u.getAsJsonArray("password_hashes");
            if (hashes.size() > 0 && !hashes.contains(GSON.toJsonTree(q.get("old_password_dve")))) {
                return json(200, err("L401", "wrong password"));
            }
            u.add("password_hashes", GSON.toJsonTree(List.of(q.get("new_password_dve"))));
        }
        for (String key : new String[]{"email", "firstname", "lastname"}) {
            if (q.get(key) != null) {
                u.addProperty(key, q.get(key));
            }
        }
        return userId(u);
    }

    private Reply updateLogin(Map<String, String> q) {
        JsonObject u = user("user_id", q.get("user_id"));
        JsonObject other = user("login", q.get("login"));
        if (u == null || (other != null && other != u)) {
            return json(200, u == null ? err("U404", "unknown user") : err("A02", "login already registered"));
        }
        u.addProperty("login", q.get("login"));
        return userId(u);
    }

    private Reply userId(JsonObject u) {
        return json(200, ok(o("user_id", str(u, "user_id"))));
    }

    // ---------------------------------------------------------------- credits and deliveries

    private Reply consumeCredit(Map<String, String> q) {
        JsonObject u = user("user_id", q.get("user_id"));
        int credit = Math.max(1, num(q.get("credit")));
        if (u == null) {
            return json(200, err("U404", "unknown user"));
        }
        if (!bool(u, "credit_unlimited")) {
            if (u.get("credits").getAsInt() < credit) {
                return json(200, err("C402", "not enough credits"));
            }
            u.addProperty("credits", u.get("credits").getAsInt() - credit);
        }
        u.addProperty("credit_orders", num(str(u, "credit_orders")) + 1);
        return json(200, ok(o("total_credit", u.get("credits").getAsInt())));
    }

    private Reply deliveryList(Map<String, String> q) {
        JsonArray out = new JsonArray();
        for (JsonObject d : deliveries(q.get("user_id"))) {
            boolean wanted = q.get("content_ref") == null || q.get("content_ref").equals(str(d, "content_ref"));
            if (wanted && (!"false".equals(q.get("full_list")) || !expired(d))) {
                out.add(o("do_id", str(d, "do_id"), "content_ref", d.get("content_ref").getAsInt(), "order_type", d.get("order_type").getAsInt(),
                        "token_drm", d.has("token_drm") ? d.get("token_drm") : new JsonObject(), "ins_date", str(d, "ins_date"),
                        "start_drm_date", str(d, "start_drm_date"), "end_drm_date", str(d, "end_drm_date")));
            }
        }
        return json(200, o("code", 200, "error", 0, "messages", "", "data", o("delivery", out)));
    }

    /** Order types: 1 subscription, 2 one-shot purchase (promo code only: billing validates nothing), 3 credit, 5 free. */
    private Reply deliveryOrder(Map<String, String> q) {
        JsonObject u = user("user_id", q.get("user_id"));
        JsonObject c = content(q.get("content_ref"));
        if (u == null || c == null) {
            return json(200, err(u == null ? "U404" : "D404", u == null ? "unknown user" : "unknown content"));
        }
        for (JsonObject d : deliveries(str(u, "user_id"))) {
            if (str(d, "content_ref").equals(str(c, "id")) && !expired(d)) {
                return json(200, ok(o("do_id", str(d, "do_id"))));
            }
        }
        String type = q.getOrDefault("order_type", "1");
        boolean allowed;
        switch (type) {
            case "1": allowed = bool(u, "subscribed") && !bool(u, "suspended") || bool(c, "free"); break;
            // A one-shot order passes only after smartConfigA accepted a coupon, which raised
            // promoOrders; each such order uses one up.
            case "2": allowed = "promocode".equals(q.get("transaction_id")) && "1".equals(q.get("force_create")) && promoOrders > 0; break;
            case "3": allowed = num(str(u, "credit_orders")) > 0; break;
            case "5": allowed = bool(c, "free"); break;
            default: allowed = false;
        }
        if (!allowed) {
            return json(200, err("O402", "order not paid for"));
        }
        if (type.equals("2")) {
            promoOrders--;
        } else if (type.equals("3")) {
            u.addProperty("credit_orders", num(str(u, "credit_orders")) - 1);
        }
        String doId = String.valueOf(nextId++);
        data.getAsJsonArray("deliveries").add(o("do_id", doId, "user_id", str(u, "user_id"), "content_ref", c.get("id").getAsInt(),
                "order_type", num(type), "transaction_id", q.getOrDefault("transaction_id", ""), "ins_date", now(0), "start_drm_date", now(0),
                "end_drm_date", now(data.get("rentalHours").getAsInt())));
        return json(200, ok(o("do_id", doId)));
    }

    private Reply checkAccess(Map<String, String> q) {
        JsonObject d = delivery(q.get("user_id"), q.get("do_id"), null);
        if (d == null) {
            return json(200, err("D403", "no valid delivery"));
        }
        if (Boolean.parseBoolean(q.get("activated"))) {
            d.addProperty("activated", true);
        }
        return json(200, ok(o("do_id", str(d, "do_id"))));
    }

    // ---------------------------------------------------------------- DRM delivery and token

    private Reply activateToken(Map<String, String> q) {
        JsonObject d = delivery(q.get("user_id"), q.get("order_id"), q.get("galaxy_ref"));
        if (d == null) {
            return json(200, err("D403", "no valid delivery"));
        }
        d.addProperty("activated", true);
        return json(200, ok(o("success", "1")));
    }

    private Reply drmVideo(Map<String, String> q) {
        JsonObject c = content(q.get("galaxy_ref"));
        if (c == null || isCollection(c)) {
            return json(404, o("code", 404, "error", 1, "messages", "unknown content"));
        }
        String orderId = q.getOrDefault("order_id", "");
        JsonObject d = orderId.isEmpty() ? null : delivery(q.get("user_id"), orderId, q.get("galaxy_ref"));
        if (d == null && !bool(c, "free")) {
            return json(403, o("code", 403, "error", 1, "messages", "no valid delivery"));
        }
        String id = str(c, "id");
        // The token is a random UUID tied to no key, and the same value is sent for the stream and
        // both downloads.
        String token = d == null ? "" : UUID.randomUUID().toString(); // a free stream without delivery is not encrypted
        int views = d == null ? 0 : num(str(d, "views")) + 1;
        if (d != null) {
            d.addProperty("views", views);
            d.add("token_drm", o("token", token));
        }
        String quality = "1".equals(q.get("is_download")) ? "download" : "stream";
        return json(200, o("code", 200, "error", 0, "drm_end", d == null ? "" : str(d, "end_drm_date"), "drm_view", views,
                "stream", MEDIA + id + ("stream".equals(quality) ? "/stream.mpd" : "/download.mp4"),
                "drm", o("stream", token, "dwn_high", token, "dwn_low", token),
                "download", o("high", MEDIA + id + "/download.mp4", "low", MEDIA + id + "/download_low.mp4"), "filesize", o("mix", new JsonObject()),
                "oldmode", 0, "sessionId", UUID.randomUUID().toString(),
                "assets", o("stream", "asset-" + id + "-stream", "dwn_high", "asset-" + id + "-high", "dwn_low", "asset-" + id + "-low")));
    }

    private Reply drmToken(Map<String, String> q) {
        String pid = q.get("pid");
        if (pid == null || pid.isEmpty() || q.get("session") == null) {
            return json(400, o("message", "pid and session are required"));
        }
        byte[] info = GSON.toJson(o("pid", pid, "session", q.get("session"), "scheme", q.getOrDefault("scheme", "widevine"))).getBytes(StandardCharsets.UTF_8);
        JsonArray bytes = new JsonArray();
        for (byte b : info) {
            bytes.add(b);
        }
        // kid is the name-based UUID of pid without dashes, so one pid always gets the same kid;
        // drm_info is the UTF-8 JSON of pid, session and scheme, sent as an array of byte values.
        return json(200, o("token", UUID.randomUUID().toString(), "drm_info", bytes,
                "kid", UUID.nameUUIDFromBytes(pid.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "")));
    }

    // ---------------------------------------------------------------- configuration (front end A), rating, IAP, billing, pages

    private Reply smartConfigA(String path, Map<String, String> q) {
        String all = path + " " + String.join(" ", q.values());
        int coupon = all.indexOf("couponsArray/");
        if (coupon >= 0) {
            String code = all.substring(coupon + 13).split("[ /?&]")[0];
            JsonObject coupons = data.getAsJsonObject("smartconfigA").getAsJsonObject("couponsArray_standard");
            // A code succeeds once: it must be in couponsArray_standard with a positive count and
            // not yet in usedCoupons; the count in the data is never lowered.
            boolean success = coupons != null && coupons.has(code) && num(coupons.get(code).getAsString()) > 0 && !usedCoupons.contains(code);
            if (success) {
                usedCoupons.add(code);
                promoOrders++;
            }
            return json(200, o("code", "200", "error", 0, "messages", "", "data", o("success", success)));
        }
        if (path.toLowerCase(Locale.ROOT).contains("date")) {
            // Any path containing date answers with the current local time of this backend.
            return json(200, o("code", "200", "error", 0, "messages", "", "data", o("date", now(0))));
        }
        return json(200, o("code", "200", "error", 0, "messages", "", "data", data.get("smartconfigA")));
    }

    private Reply rating(String path, Map<String, String> q) {
        String id = null;
        for (String part : (path + "/" + String.join("/", q.values())).split("/")) {
            if (id == null && part.matches("\\d+")) {
                id = part;
            }
        }
        JsonObject c = content(id);
        if (c == null) {
            return json(200, o("status", "error", "content", new JsonArray()));
        }
        // Without a rating object in the data, both rates are the text null.
        JsonObject r = c.has("rating") ? c.getAsJsonObject("rating") : o("user", "null", "press", "null");
        return json(200, o("status", "ok", "content", List.of(o("userRate", str(r, "user"), "pressRate", str(r, "press")))));
    }

    private Reply iap(String path, Map<String, String> q) {
        JsonObject iap = data.getAsJsonObject("iap");
        if (path.startsWith("/iap/")) {
            String country = path.substring(5);
            return iap.has(country) ? json(200, iap.get(country)) : json(404, o("error", "no offer"));
        }
        String country = q.getOrDefault("country", "");
        return iap.has(country) ? json(200, o("url", "https://www.dispatcher.example/iap/" + country)) : json(404, o("error", "no offer"));
    }

    private Reply initTransaction(Map<String, String> q) {
        if (user("user_id", q.get("user_id")) == null) {
            return json(200, err("U404", "unknown user"));
        }
        return json(200, ok(o("transaction_id", "T" + nextId++)));
    }

    private Reply dvpass(String body) {
        JsonObject request = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        // Every purchase is refused with code 402 and status REFUSED; only the request's
        // correlationId is echoed back.
        return json(200, o("code", 402, "message", "Payment not validated", "subscriptionId", null, "detail", "the purchase could not be validated",
                "data", o("status", "REFUSED", "correlationId", request.has("correlationId") ? request.get("correlationId") : null)));
    }

    private Reply page(String name) {
        JsonObject pages = data.getAsJsonObject("pages");
        if (!pages.has(name)) {
            return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
        String html = "<html><body><h1>" + name + "</h1><p>" + pages.get(name).getAsString() + "</p></body></html>";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private byte[] png() {
        // Every image path gets the same 8 by 8 grey PNG, made once and kept in png.
        if (png == null) {
            BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    image.setRGB(x, y, Color.GRAY.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            png = out.toByteArray();
        }
        return png;
    }

    // ---------------------------------------------------------------- data helpers

    private JsonObject config() {
        return data.getAsJsonObject("smartconfig").getAsJsonObject("commonConfig");
    }

    /**
     * A minimal static DASH manifest of the content: one video and one audio track, encrypted with Widevine (a key of
     * the content, in the scheme's PSSH box) unless the content is free.
     */
    private static String dash(String id, boolean encrypted) {
        byte[] kid = ByteBuffer.allocate(16).putLong(0xC0DEL).putLong(Long.parseLong(id)).array();
        ByteBuffer pssh = ByteBuffer.allocate(50).putInt(50).put("pssh".getBytes(StandardCharsets.US_ASCII)).putInt(0)
                .putLong(0xEDEF8BA979D64ACEL).putLong(0xA3C827DCD51D21EDL).putInt(18).put((byte) 0x12).put((byte) 16).put(kid);
        String protection = !encrypted ? "" : "   <ContentProtection schemeIdUri=\"urn:uuid:edef8ba9-79d6-4ace-a3c8-27dcd51d21ed\">"
                + "<cenc:pssh>" + Base64.getEncoder().encodeToString(pssh.array()) + "</cenc:pssh></ContentProtection>\n";
        return "<?xml version=\"1.0\"?>\n<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" xmlns:cenc=\"urn:mpeg:cenc:2013\" type=\"static\" mediaPresentationDuration=\"PT2M\">\n"
                + " <Period id=\"" + id + "\">\n"
                + "  <AdaptationSet contentType=\"video\" mimeType=\"video/mp4\">\n" + protection
                + "   <SegmentTemplate duration=\"4\" media=\"" + id + "-v$Number$.m4s\"/>\n"
                + "   <Representation id=\"" + id + "-v\" bandwidth=\"1000000\" width=\"1280\" height=\"720\" codecs=\"avc1.64001f\"/>\n"
                + "  </AdaptationSet>\n"
                + "  <AdaptationSet contentType=\"audio\" mimeType=\"audio/mp4\" lang=\"fr\">\n" + protection
                + "   <Representation id=\"" + id + "-a\" bandwidth=\"128000\" codecs=\"mp4a.40.2\"/>\n"
                + "  </AdaptationSet>\n </Period>\n</MPD>\n";
    }

    /** The HLS playlists of the content, as its MPD: a master playlist with one video variant and one audio rendition, and their media playlists. */
    private static String hls(String id, String file) {
        if (!file.startsWith(id + "-")) {
            return "#EXTM3U\n#EXT-X-MEDIA:TYPE=AUDIO,GROUP-ID=\"a\",NAME=\"fr\",LANGUAGE=\"fr\",URI=\"" + id + "-a.m3u8\"\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=1000000,RESOLUTION=1280x720,CODECS=\"avc1.64001f,mp4a.40.2\",AUDIO=\"a\"\n" + id + "-v.m3u8\n";
        }
        StringBuilder media = new StringBuilder("#EXTM3U\n#EXT-X-PLAYLIST-TYPE:VOD\n#EXT-X-TARGETDURATION:4\n");
        for (int i = 1; i <= 30; i++) {
            media.append("#EXTINF:4.0,\n").append(file.replace(".m3u8", i + ".ts")).append('\n');
        }
        return media.append("#EXT-X-ENDLIST\n").toString();
    }

    private JsonObject content(String id) {
        return contents.stream().filter(c -> str(c, "id").equals(id)).findFirst().orElse(null);
    }

    private List<JsonObject> children(JsonObject parent) {
        return contents.stream().filter(c -> str(c, "parent").equals(str(parent, "id")))
                .sorted(Comparator.comparingInt(c -> c.get("number").getAsInt())).collect(Collectors.toList());
    }

    private List<JsonObject> leaves(JsonObject parent) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject child : children(parent)) {
            out.addAll(isCollection(child) ? leaves(child) : List.of(child));
        }
        return out;
    }

    private boolean isCollection(JsonObject c) {
        return contents.stream().anyMatch(o -> str(o, "parent").equals(str(c, "id")));
    }

    /** Front end A's items name at least one rubric: a season or an episode names those of its series. */
    private List<Integer> itemRubrics(JsonObject c) {
        return c.has("parent") && !c.has("rubrics") ? itemRubrics(content(str(c, "parent"))) : rubricsOf(c);
    }

    private List<Integer> rubricsOf(JsonObject c) {
        List<Integer> out = new ArrayList<>();
        if (c.has("rubrics")) {
            c.getAsJsonArray("rubrics").forEach(r -> out.add(r.getAsInt()));
        }
        return out;
    }

    private List<JsonObject> rubricContents(long rubric) {
        return contents.stream().filter(c -> rubricsOf(c).contains((int) rubric)).collect(Collectors.toList());
    }

    /** True when no rubric is named or one of the named (comma-separated) rubrics exists. */
    private boolean rubricsExist(String list) {
        if (list == null) {
            return true;
        }
        for (JsonElement e : data.getAsJsonArray("rubrics")) {
            if (List.of(list.split(",")).contains(str(e.getAsJsonObject(), "id"))) {
                return true;
            }
        }
        return false;
    }

    private Predicate<JsonObject> inRubrics(String list) {
        Set<String> wanted = new HashSet<>(List.of(String.valueOf(list).split(",")));
        return c -> rubricsOf(c).stream().anyMatch(r -> wanted.contains(String.valueOf(r)));
    }

    /** Catalogue tab filters of the list call: svod, subscription, oneshot = true|false. */
    private Predicate<JsonObject> filters(Map<String, String> q) {
        Predicate<JsonObject> filter = c -> true;
        for (String key : new String[]{"svod", "subscription", "oneshot"}) {
            if (q.containsKey(key)) {
                boolean value = Boolean.parseBoolean(q.get(key));
                filter = filter.and(c -> bool(c, key.equals("oneshot") ? "oneshot" : "svod") == value);
            }
        }
        return filter;
    }

    private void sort(List<JsonObject> items, String key, String order) {
        if ("RAND".equalsIgnoreCase(order)) {
            Collections.shuffle(items);
        } else if (key != null) {
            Comparator<JsonObject> by = key.equals("year") ? Comparator.comparingInt(c -> num(str(c, "year"))) : Comparator.comparing(c -> str(c, key));
            items.sort("DESC".equalsIgnoreCase(order) ? by.reversed() : by);
        }
    }

    /** One page of a list; the page number starts at 1 and a size of 0 or less means the whole list. */
    private static <T> List<T> page(List<T> items, int size, int page) {
        if (size <= 0) {
            return items;
        }
        int from = Math.min(items.size(), (Math.max(page, 1) - 1) * size);
        return items.subList(from, Math.min(items.size(), from + size));
    }

    private String typeLabel(JsonObject c) {
        return Map.of("Movie", "vods", "Series", "serie", "Series season", "saison", "Series episode", "episode").getOrDefault(str(c, "type"), "vods");
    }

    private String people(JsonObject c, String key) {
        List<String> names = new ArrayList<>();
        if (c.has(key)) {
            c.getAsJsonArray(key).forEach(n -> names.add(n.getAsString()));
        }
        return String.join("|", names);
    }

    private String image(String name) {
        return data.get("imageBase").getAsString() + name + ".png";
    }

    private JsonObject user(String key, String value) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            if (value != null && !value.isEmpty() && value.equalsIgnoreCase(str(e.getAsJsonObject(), key))) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private List<JsonObject> deliveries(String userId) {
        List<JsonObject> out = new ArrayList<>();
        data.getAsJsonArray("deliveries").forEach(e -> {
            if (str(e.getAsJsonObject(), "user_id").equals(userId)) {
                out.add(e.getAsJsonObject());
            }
        });
        return out;
    }

    /** The user's delivery with that id (and content, when given) that has not expired, or null. */
    private JsonObject delivery(String userId, String doId, String contentRef) {
        for (JsonObject d : deliveries(userId)) {
            if (str(d, "do_id").equals(doId) && (contentRef == null || contentRef.equals(str(d, "content_ref"))) && !expired(d)) {
                return d;
            }
        }
        return null;
    }

    private boolean expired(JsonObject d) {
        try {
            return !new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(str(d, "end_drm_date")).after(new Date());
        } catch (ParseException e) {
            return true;
        }
    }

    private static String now(int plusHours) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() + plusHours * 3600_000L));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JsonObject ok(JsonObject data) {
        return o("code", 200, "error", 0, "messages", "", "data", data);
    }

    private static JsonObject err(String code, String message) {
        return o("code", code, "error", 1, "messages", message, "data", new JsonObject());
    }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] == null ? JsonNull.INSTANCE : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
