/*
 * Stands in for the app's own JSON server (every network.AppvnApi call) and for the Apptoide
 * list/detail service. It answers from catalog.json, keeps user tokens, favourites, ratings and
 * comments in memory, and serves the APK, OBB, screenshot and suggestion files its links name
 * (small generated files). The Google Play stand-in, FdfeHandler, is mounted at "/fdfe/"; other
 * stand-ins mount their handlers through createContext.
 */
package apps.nexthunter.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Paths beginning with files/ go to file(), which rebuilds the named APK, OBB, screenshot or
 * suggestion bytes on every call. Every other path goes to answer() while the instance lock is
 * held, so only one request at a time touches the in-memory maps and the comment list. Query
 * string and form body are merged into one parameter map, and a form value replaces a query value
 * with the same key. A null answer becomes a 404 JSON reply, and any RuntimeException becomes a
 * 500 carrying the exception text. Links are built from base, which start() sets, so start() must
 * run before any link is made.
 */
public class StubServer {
    private final JsonObject catalog;
    private HttpServer server;
    private String base;
    private final Map<String, String> userTokens = new HashMap<>();      // wallet or phone token -> user token
    private final Map<String, JsonObject> users = new HashMap<>();       // user token -> {id, name}
    private final Map<String, Set<Long>> favourites = new HashMap<>();   // user token -> app ids
    private final Map<String, Integer> ratings = new HashMap<>();        // user token + "/" + app id -> stars
    private final List<JsonObject> comments = new ArrayList<>();
    /** A screenshot: one grey pixel. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAAAAAA6fptVAAAACklEQVR4nGNoAAAAggCBd81ytgAAAABJRU5ErkJggg==");

    public StubServer() {
        catalog = JsonParser.parseReader(new InputStreamReader(
                StubServer.class.getResourceAsStream("/catalog.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8765));
    }

    /** Starts on 127.0.0.1 (port 0 takes a free one) and returns the base URL, ending in "/". */
    public String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.createContext("/fdfe/", new FdfeHandler(this));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** Mounts another handler (e.g. the Play stand-in) beside this one. */
    public HttpContext createContext(String path, HttpHandler handler) {
        return server.createContext(path, handler);
    }

    public JsonObject catalog() {
        return catalog;
    }

    public String apkUrl(String packageName, long versionCode) {
        return base + "files/apk/" + packageName + "-" + versionCode + ".apk";
    }

    private void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        byte[] body;
        try {
            String path = exchange.getRequestURI().getPath().substring(1);
            if (path.startsWith("files/")) {
                body = file(path.substring(6));
            } else {
                JsonElement reply;
                synchronized (this) {
                    reply = answer(path, params(exchange));
                }
                body = reply == null ? null : reply.toString().getBytes(StandardCharsets.UTF_8);
            }
            if (body == null) {
                code = 404;
                body = "{\"status\":false,\"message\":\"not found\"}".getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        ByteArrayOutputStream form = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
            form.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<>();
        for (String part : ((query == null ? "" : query) + "&" + form.toString("UTF-8")).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private JsonElement answer(String path, Map<String, String> p) {
        String token = p.containsKey("token") ? p.get("token") : "";
        JsonObject user = users.get(token);
        int start = num(p, "start", 0);
        switch (path) {
            case "api/top":
                return top(ofType("app"), p, start, num(p, "pos", 0) == 3, num(p, "pos", 0) == 4, num(p, "pos", 0) == 2);
            case "api/top/game":
                return top(ofType("game"), p, start, num(p, "pos", 0) == 1, num(p, "pos", 0) == 3, false);
            case "api/trending": {
                List<JsonObject> apps = new ArrayList<>();
                for (JsonObject app : apps()) {
                    if (num(p, "category_id", -1) < 0 || app.get("category_id").getAsInt() == num(p, "category_id", -1)) {
                        apps.add(app);
                    }
                }
                return list(sorted(apps, "app_view"), start, num(p, "limit", 7));
            }
            case "api/new":
                return list(sorted(apps(), "created_at"), start, 10);
            case "api/search": {
                List<JsonObject> apps = new ArrayList<>();
                for (JsonObject app : apps()) {
                    if (title(app).toLowerCase(Locale.ROOT).contains(p.get("key").toLowerCase(Locale.ROOT))) {
                        apps.add(app);
                    }
                }
                return list(sorted(apps, "app_view"), start, 20);
            }
            case "api/collections":
                return collections(num(p, "type", 0), p.get("collection_id"), start, num(p, "limit", 30));
            case "api/banners":
                return banners(p.get("page"), start, num(p, "limit", 10));
            case "api/categories": {
                JsonObject data = new JsonObject();
                data.add("app", new JsonArray());
                data.add("game", new JsonArray());
                for (JsonObject category : sorted(objects(catalog.getAsJsonArray("categories")), "-order")) {
                    data.getAsJsonArray(category.get("category_type").getAsString()).add(category);
                }
                return reply(true, "data", data);
            }
            case "api/category": {
                List<JsonObject> apps = new ArrayList<>();
                for (JsonObject category : objects(catalog.getAsJsonArray("categories"))) {
                    if (category.get("category_slug").getAsString().equals(p.get("slug"))) {
                        for (JsonObject app : apps()) {
                            if (app.get("category_id").equals(category.get("id"))) {
                                apps.add(app);
                            }
                        }
                    }
                }
                return list(sorted(apps, "downloads"), start, 10);
            }
            case "api/detail":
                return detail(appByPackage(p.get("package_name")));
            case "api/versions": {
                JsonArray data = new JsonArray();
                JsonObject app = app(num(p, "app_id", 0));
                if (app != null) {
                    for (JsonObject version : objects(app.getAsJsonArray("versions"))) {
                        JsonObject item = new JsonObject();
                        item.add("id", version.get("id"));
                        item.add("version_name", version.get("version_name"));
                        item.add("change_log", version.get("change_log"));
                        data.add(item);
                    }
                }
                return reply(app != null, "data", data);
            }
            case "api/link":
            case "api/link/newest": {
                JsonObject app = appByPackage(p.get("package_name"));
                JsonObject version = null;
                for (JsonObject candidate : app == null ? new ArrayList<JsonObject>() : objects(app.getAsJsonArray("versions"))) {
                    if (path.endsWith("newest") || candidate.get("id").getAsString().equals(p.get("version_id"))) {
                        version = version == null ? candidate : version;
                    }
                }
                if (user == null || version == null) {
                    return reply(false, "message", user == null ? "need login" : "version not found");
                }
                return reply(true, "data", links(app, version));
            }
            case "api/token":
            case "api/token/phone": {
                String given = path.endsWith("phone") ? p.get("token") : p.get("wallet_token");
                if (given == null || given.isEmpty()) {
                    return reply(false, "message", "token required");
                }
                String userToken = userTokens.get(given);
                if (userToken == null) {
                    userToken = "user-" + Long.toHexString(new Random().nextLong());
                    JsonObject created = new JsonObject();
                    created.addProperty("id", users.size() + 1);
                    created.addProperty("name", path.endsWith("phone") ? p.get("phone") : "Wallet user " + (users.size() + 1));
                    users.put(userToken, created);
                    userTokens.put(given, userToken);
                }
                JsonObject data = new JsonObject();
                String name = users.get(userToken).get("name").getAsString();
                data.addProperty(path.endsWith("phone") ? "display_name" : "fullname", name);
                data.addProperty(path.endsWith("phone") ? "access_token" : "user_access_token", userToken);
                return reply(true, "data", data);
            }
            case "api/favorite/check":
                return reply(user != null && favourites.containsKey(token)
                        && favourites.get(token).contains((long) num(p, "app_id", 0)), "app_id", p.get("app_id"));
            case "api/favorite": {
                if (user == null || app(num(p, "app_id", 0)) == null) {
                    return reply(false, "message", user == null ? "need login" : "app not found");
                }
                if (!favourites.containsKey(token)) {
                    favourites.put(token, new LinkedHashSet<Long>());
                }
                if ("add".equals(p.get("type"))) {
                    favourites.get(token).add((long) num(p, "app_id", 0));
                    return reply(true, "message", "done");
                }
                favourites.get(token).remove((long) num(p, "app_id", 0));
                return reply(true, "message", "removed");
            }
            case "api/favorites": {
                List<JsonObject> apps = new ArrayList<>();
                for (long id : favourites.containsKey(token) ? favourites.get(token) : new LinkedHashSet<Long>()) {
                    apps.add(app(id));
                }
                JsonObject page = list(apps, start, 20);
                page.addProperty("status", user != null);
                return page;
            }
            case "api/rate": {
                String key = token + "/" + p.get("app_id");
                int rate = num(p, "rate", 0);
                if (user == null || app(num(p, "app_id", 0)) == null || rate < 1 || rate > 5 || ratings.containsKey(key)) {
                    return reply(false, "message", user == null ? "need login" : ratings.containsKey(key) ? "already rated" : "invalid rating");
                }
                ratings.put(key, rate);
                return reply(true, "message", "done");
            }
            case "api/rated": {
                Integer rate = ratings.get(token + "/" + p.get("app_id"));
                return reply(user != null, "rate", rate == null ? 0 : rate);
            }
            case "api/comment":
                return comment(user, p);
            case "api/comments":
                return comments(num(p, "app_id", 0), start);
            case "api/check-update":
                return checkUpdate(JsonParser.parseString(p.get("apps")).getAsJsonArray());
            case "api/suggest": {
                JsonArray data = new JsonArray();
                for (JsonObject suggestion : objects(catalog.getAsJsonArray("suggestions"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("url", base + "files/suggest/" + suggestion.get("name").getAsString());
                    item.addProperty("hash", md5(suggestionFile(suggestion)));
                    data.add(item);
                }
                return reply(true, "data", data);
            }
            case "apptoide/list":
            case "apptoide/search": {
                JsonArray list = new JsonArray();
                for (JsonObject app : sorted(apps(), "downloads")) {
                    boolean match = path.endsWith("search")
                            ? title(app).toLowerCase(Locale.ROOT).contains(p.get("query").toLowerCase(Locale.ROOT))
                            : (app.get("type").getAsString() + "s").equals(p.get("group"));
                    if (match && fits(app, p.get("q"))) {
                        list.add(apptoideItem(app));
                    }
                }
                JsonObject datalist = new JsonObject();
                int offset = num(p, "offset", 0);
                datalist.addProperty("total", list.size());
                datalist.addProperty("offset", offset);
                JsonArray page = new JsonArray();
                for (int i = offset; i < list.size() && i < offset + 20; i++) {
                    page.add(list.get(i));
                }
                datalist.add("list", page);
                JsonObject result = new JsonObject();
                result.add("datalist", datalist);
                return result;
            }
            case "apptoide/app": {
                JsonObject app = p.containsKey("app_id") ? app(num(p, "app_id", 0)) : appByPackage(p.get("package_name"));
                return app == null || !fits(app, p.get("q")) ? null : apptoideDetail(app);
            }
            default:
                return null;
        }
    }

    private JsonObject top(List<JsonObject> apps, Map<String, String> p, int start, boolean newest, boolean downloaded, boolean mod) {
        List<JsonObject> chosen = new ArrayList<>();
        for (JsonObject app : mod ? apps() : apps) {
            if (!mod || app.get("mod").getAsBoolean()) {
                chosen.add(app);
            }
        }
        return list(sorted(chosen, newest ? "created_at" : downloaded ? "downloads" : "app_view"), start, num(p, "limit", 30));
    }

    /**
     * For the top list (type 3) start is an offset, as HomeFragment pages by its list size; for
     * collections it is a page number: 1 (or 0) is the first page of limit items.
     */
    private JsonObject collections(int type, String collectionId, int page, int limit) {
        if (type == 3) {
            return list(sorted(apps(), "downloads"), page, limit);
        }
        int start = Math.max(page - 1, 0) * limit;
        JsonArray data = new JsonArray();
        List<JsonObject> collections = objects(catalog.getAsJsonArray("collections"));
        for (int i = start; i < collections.size() && i < start + limit && type == 2; i++) {
            JsonObject collection = collections.get(i).deepCopy();
            JsonArray apps = new JsonArray();
            for (JsonElement id : collection.getAsJsonArray("apps")) {
                apps.add(item(app(id.getAsLong())));
            }
            collection.add("apps", apps);
            data.add(collection);
        }
        for (JsonObject collection : collections) {
            if (type == -1 && collection.get("id").getAsString().equals(collectionId)) {
                List<JsonObject> apps = new ArrayList<>();
                for (JsonElement id : collection.getAsJsonArray("apps")) {
                    apps.add(app(id.getAsLong()));
                }
                return list(apps, start, limit);
            }
        }
        return reply(type == 2, "data", data);
    }

    private JsonObject banners(String page, int start, int limit) {
        List<JsonObject> banners = new ArrayList<>();
        for (JsonObject banner : sorted(objects(catalog.getAsJsonArray("banners")), "-order")) {
            if (banner.get("position_page").getAsString().equals(page)) {
                banners.add(banner);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = start; i < banners.size() && i < start + limit; i++) {
            JsonObject banner = banners.get(i).deepCopy();
            JsonElement appId = banner.remove("app_id");
            // A banner with its own link (a web page) is sent as it is.
            if (!banner.has("link_download_app")) {
                JsonObject app = app(appId.getAsLong());
                JsonObject newest = app.getAsJsonArray("versions").get(0).getAsJsonObject();
                banner.addProperty("link_download_app", banner.get("type").getAsString().equals("direct")
                        ? apkUrl(packageName(app), newest.get("version_code").getAsLong()) : packageName(app));
            }
            data.add(banner);
        }
        return reply(true, "data", data);
    }

    private JsonObject detail(JsonObject app) {
        if (app == null) {
            return reply(false, "message", "app not found");
        }
        JsonObject data = app.deepCopy();
        for (String key : new String[]{"app_view", "downloads", "mod", "min_sdk", "screenshots"}) {
            data.remove(key);
        }
        data.addProperty("app_slug", slug(app));
        data.addProperty("image_cover", "");
        data.addProperty("requirement", "Android 4.1+");
        JsonArray screenshots = new JsonArray();
        for (String url : screenshotUrls(app)) {
            screenshots.add(url);
        }
        data.add("screen_shot", screenshots);
        JsonArray versions = new JsonArray();
        for (JsonObject version : objects(app.getAsJsonArray("versions"))) {
            JsonObject item = version.deepCopy();
            item.remove("obb");
            item.add("app_id", app.get("id"));
            item.addProperty("version_slug", slug(app) + "-" + version.get("version_name").getAsString());
            item.addProperty("size", size(apk(packageName(app), version)));
            versions.add(item);
        }
        data.add("versions", versions);
        return reply(true, "data", data);
    }

    /** The addresses of the app's screenshots, as many as the catalog's "screenshots" count. */
    public List<String> screenshotUrls(JsonObject app) {
        List<String> urls = new ArrayList<>();
        for (int n = 1; app.has("screenshots") && n <= app.get("screenshots").getAsInt(); n++) {
            urls.add(base + "files/shot/" + packageName(app) + "-" + n + ".png");
        }
        return urls;
    }

    private JsonObject links(JsonObject app, JsonObject version) {
        JsonObject data = new JsonObject();
        long code = version.get("version_code").getAsLong();
        data.addProperty("apk", apkUrl(packageName(app), code));
        for (JsonElement kind : version.has("obb") ? version.getAsJsonArray("obb") : new JsonArray()) {
            data.addProperty(kind.getAsString().equals("main") ? "obb" : "obb1", obbUrl(kind.getAsString(), code, packageName(app)));
        }
        return data;
    }

    public String obbUrl(String kind, long versionCode, String packageName) {
        return base + "files/obb/" + kind + "." + versionCode + "." + packageName + ".obb";
    }

    private JsonObject comment(JsonObject user, Map<String, String> p) {
        int parent = num(p, "parent_id", 0);
        boolean parentFound = parent == 0;
        for (JsonObject comment : comments) {
            parentFound |= comment.get("id").getAsInt() == parent;
        }
        String content = p.containsKey("content") ? p.get("content").trim() : "";
        if (user == null || app(num(p, "app_id", 0)) == null || !parentFound || content.isEmpty()) {
            return reply(false, "message", user == null ? "need login" : "invalid comment");
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("id", comments.size() + 1);
        comment.addProperty("app_id", num(p, "app_id", 0));
        comment.add("user_id", user.get("id"));
        comment.add("username", user.get("name"));
        comment.addProperty("content", content);
        comment.addProperty("comment_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        comment.addProperty("parent_id", parent);
        comment.addProperty("likes", 0);
        comment.addProperty("dislikes", 0);
        comments.add(comment);
        return reply(true, "message", "done");
    }

    private JsonObject comments(int appId, int start) {
        List<JsonObject> top = new ArrayList<>();
        for (JsonObject comment : comments) {
            if (comment.get("app_id").getAsInt() == appId && comment.get("parent_id").getAsInt() == 0) {
                top.add(0, comment);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = start; i < top.size() && i < start + 10; i++) {
            JsonObject item = top.get(i).deepCopy();
            JsonArray replies = new JsonArray();
            for (JsonObject reply : comments) {
                if (reply.get("parent_id").equals(item.get("id"))) {
                    JsonObject sub = reply.deepCopy();
                    sub.add("comments_sub", new JsonArray());
                    replies.add(sub);
                }
            }
            item.add("comments_sub", replies);
            data.add(item);
        }
        return reply(true, "data", data);
    }

    private JsonObject checkUpdate(JsonArray installed) {
        JsonArray data = new JsonArray();
        for (JsonObject local : objects(installed)) {
            JsonObject app = appByPackage(local.get("packageName").getAsString());
            JsonObject newest = app == null ? null : app.getAsJsonArray("versions").get(0).getAsJsonObject();
            if (newest != null && newest.get("version_code").getAsLong() > local.get("versionCode").getAsLong()) {
                JsonObject item = new JsonObject();
                item.add("title", app.get("title"));
                item.add("package_name", app.get("package_name"));
                item.add("versionCode", newest.get("version_code"));
                item.add("requestVersionCode", local.get("versionCode"));
                item.add("versionId", newest.get("id"));
                data.add(item);
            }
        }
        return reply(true, "data", data);
    }

    private JsonObject apptoideItem(JsonObject app) {
        JsonObject newest = app.getAsJsonArray("versions").get(0).getAsJsonObject();
        JsonObject item = new JsonObject();
        item.add("id", app.get("id"));
        item.add("package", app.get("package_name"));
        item.add("name", app.get("title"));
        item.addProperty("icon", "");
        item.addProperty("graphic", "");
        item.addProperty("size", apk(packageName(app), newest).length);
        JsonObject file = new JsonObject();
        file.add("vername", newest.get("version_name"));
        file.add("vercode", newest.get("version_code"));
        item.add("file", file);
        return item;
    }

    private JsonObject apptoideDetail(JsonObject app) {
        JsonObject data = apptoideItem(app);
        JsonObject newest = app.getAsJsonArray("versions").get(0).getAsJsonObject();
        JsonObject media = new JsonObject();
        media.add("description", app.get("description"));
        JsonArray screenshots = new JsonArray();
        for (String url : screenshotUrls(app)) {
            JsonObject screenshot = new JsonObject();
            screenshot.addProperty("url", url);
            screenshots.add(screenshot);
        }
        media.add("screenshots", screenshots);
        data.add("media", media);
        data.getAsJsonObject("file").addProperty("path", apkUrl(packageName(app), newest.get("version_code").getAsLong()));
        JsonObject obb = new JsonObject();
        for (JsonElement kind : newest.has("obb") ? newest.getAsJsonArray("obb") : new JsonArray()) {
            JsonObject file = new JsonObject();
            String url = obbUrl(kind.getAsString(), newest.get("version_code").getAsLong(), packageName(app));
            file.addProperty("filename", url.substring(url.lastIndexOf('/') + 1));
            file.addProperty("path", url);
            obb.add(kind.getAsString(), file);
        }
        data.add("obb", obb.size() == 0 ? JsonNull.INSTANCE : obb);
        JsonArray versions = new JsonArray();
        for (JsonElement version : app.getAsJsonArray("versions")) {
            JsonObject item = new JsonObject();
            item.add("vername", version.getAsJsonObject().get("version_name"));
            item.add("vercode", version.getAsJsonObject().get("version_code"));
            versions.add(item);
        }
        JsonObject meta = new JsonObject();
        meta.add("data", data);
        JsonObject versionList = new JsonObject();
        versionList.add("list", versions);
        JsonObject nodes = new JsonObject();
        nodes.add("meta", meta);
        nodes.add("versions", versionList);
        JsonObject result = new JsonObject();
        result.add("nodes", nodes);
        return result;
    }

    /** The device filter q is base64 of "maxSdk=..&..."; apps needing a newer SDK are left out. */
    private static boolean fits(JsonObject app, String q) {
        if (q == null || q.isEmpty()) {
            return true;
        }
        for (String filter : new String(Base64.getUrlDecoder().decode(q), StandardCharsets.UTF_8).split("&")) {
            if (filter.startsWith("maxSdk=") && app.get("min_sdk").getAsInt() > Integer.parseInt(filter.substring(7))) {
                return false;
            }
        }
        return true;
    }

    private byte[] file(String name) {
        if (name.startsWith("suggest/")) {
            for (JsonObject suggestion : objects(catalog.getAsJsonArray("suggestions"))) {
                if (name.equals("suggest/" + suggestion.get("name").getAsString())) {
                    return suggestionFile(suggestion);
                }
            }
        }
        for (JsonObject app : apps()) {
            if (name.startsWith("shot/" + packageName(app) + "-") && name.endsWith(".png")) {
                return PNG;
            }
            for (JsonObject version : objects(app.getAsJsonArray("versions"))) {
                long code = version.get("version_code").getAsLong();
                if (base.concat("files/" + name).equals(apkUrl(packageName(app), code))) {
                    return apk(packageName(app), version);
                }
                for (JsonElement kind : version.has("obb") ? version.getAsJsonArray("obb") : new JsonArray()) {
                    if (base.concat("files/" + name).equals(obbUrl(kind.getAsString(), code, packageName(app)))) {
                        return generated(name, 8192);
                    }
                }
            }
        }
        return null;
    }

    /** A zip holding the package's manifest facts and some filler, a few KB like a tiny APK. */
    private static byte[] apk(String packageName, JsonObject version) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
            manifest.setTime(0);
            zip.putNextEntry(manifest);
            zip.write(("<manifest package=\"" + packageName + "\" versionCode=\"" + version.get("version_code").getAsString()
                    + "\" versionName=\"" + version.get("version_name").getAsString() + "\"/>").getBytes(StandardCharsets.UTF_8));
            ZipEntry filler = new ZipEntry("assets/data.bin");
            filler.setTime(0);
            zip.putNextEntry(filler);
            zip.write(generated(packageName + version.get("version_code").getAsString(), 3072));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    private static byte[] generated(String seed, int length) {
        byte[] bytes = new byte[length];
        new Random(seed.hashCode()).nextBytes(bytes);
        return bytes;
    }

    private byte[] suggestionFile(JsonObject suggestion) {
        JsonArray list = new JsonArray();
        for (JsonElement id : suggestion.getAsJsonArray("apps")) {
            JsonObject app = app(id.getAsLong());
            JsonObject item = new JsonObject();
            item.add("id", app.get("id"));
            item.add("title", app.get("title"));
            item.addProperty("image_cover", "");
            item.add("package_name", app.get("package_name"));
            item.addProperty("app_slug", slug(app));
            item.add("view", app.get("app_view"));
            list.add(item);
        }
        return list.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** A list reply: {status, data:[APP]} for the apps from start, at most limit of them. */
    private JsonObject list(List<JsonObject> apps, int start, int limit) {
        JsonArray data = new JsonArray();
        for (int i = start; i < apps.size() && i < start + limit; i++) {
            data.add(item(apps.get(i)));
        }
        return reply(true, "data", data);
    }

    private JsonObject item(JsonObject app) {
        JsonObject newest = app.getAsJsonArray("versions").get(0).getAsJsonObject();
        JsonObject item = new JsonObject();
        item.add("id", app.get("id"));
        item.add("app_id", app.get("id"));
        item.add("category_id", app.get("category_id"));
        item.add("package_name", app.get("package_name"));
        item.addProperty("app_slug", slug(app));
        item.add("title", app.get("title"));
        item.add("app_name", app.get("title"));
        item.addProperty("image_cover", "");
        item.add("author_name", app.get("author_name"));
        item.addProperty("author_slug", app.get("author_name").getAsString().toLowerCase(Locale.ROOT).replace(' ', '-'));
        item.add("app_view", app.get("app_view"));
        item.addProperty("size", size(apk(packageName(app), newest)));
        item.add("version_name", newest.get("version_name"));
        return item;
    }

    private static JsonObject reply(boolean status, String key, Object value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        if (value instanceof JsonElement) {
            reply.add(key, (JsonElement) value);
        } else if (value instanceof Number) {
            reply.addProperty(key, (Number) value);
        } else {
            reply.addProperty(key, (String) value);
        }
        return reply;
    }

    private List<JsonObject> apps() {
        return objects(catalog.getAsJsonArray("apps"));
    }

    private List<JsonObject> ofType(String type) {
        List<JsonObject> apps = new ArrayList<>();
        for (JsonObject app : apps()) {
            if (app.get("type").getAsString().equals(type)) {
                apps.add(app);
            }
        }
        return apps;
    }

    private JsonObject app(long id) {
        for (JsonObject app : apps()) {
            if (app.get("id").getAsLong() == id) {
                return app;
            }
        }
        return null;
    }

    private JsonObject appByPackage(String packageName) {
        for (JsonObject app : apps()) {
            if (packageName(app).equals(packageName)) {
                return app;
            }
        }
        return null;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> objects = new ArrayList<>();
        for (JsonElement element : array) {
            objects.add(element.getAsJsonObject());
        }
        return objects;
    }

    /** Highest first by key; "-key" sorts lowest first. Dates sort as text. */
    private static List<JsonObject> sorted(List<JsonObject> list, final String key) {
        final boolean ascending = key.startsWith("-");
        final String field = ascending ? key.substring(1) : key;
        List<JsonObject> sorted = new ArrayList<>(list);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int order = a.get(field).getAsJsonPrimitive().isNumber()
                        ? Long.compare(a.get(field).getAsLong(), b.get(field).getAsLong())
                        : a.get(field).getAsString().compareTo(b.get(field).getAsString());
                return ascending ? order : -order;
            }
        });
        return sorted;
    }

    private static String packageName(JsonObject app) {
        return app.get("package_name").getAsString();
    }

    private static String title(JsonObject app) {
        return app.get("title").getAsString();
    }

    private static String slug(JsonObject app) {
        return title(app).toLowerCase(Locale.ROOT).replace(' ', '-');
    }

    private static String size(byte[] file) {
        return String.format(Locale.US, "%.1f KB", file.length / 1024.0);
    }

    private static int num(Map<String, String> p, String key, int fallback) {
        return p.containsKey(key) && !p.get(key).isEmpty() ? Integer.parseInt(p.get(key)) : fallback;
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
