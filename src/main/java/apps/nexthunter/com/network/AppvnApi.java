/*
 * Wraps every endpoint of the app's server as a cold RxJava Observable of parsed JSON. Each public
 * method names a path and its name/value pairs and passes them to get or post, both of which call
 * call. On each subscription, call builds the form, reads the server base, opens a NetCipher
 * connection, sends the body for a POST, checks the status and parses the reply with Gson. Nothing
 * runs or is cached before subscribe, and every subscribe makes a new request. Only getCategory
 * and getDetailApp work before init, because the other methods use the static context.
 */
package apps.nexthunter.com.network;

import android.content.Context;
import android.preference.PreferenceManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import apps.nexthunter.com.R;
import info.guardianproject.netcipher.NetCipher;
import io.reactivex.Observable;

/**
 * The app's own JSON server and the Apptoide list/detail calls. Each call runs when subscribed
 * and reads the server address then: the default preference "server_url", else the string
 * resource server_url. Paged lists take the offset of their first item.
 */
public class AppvnApi {
    /**
     * Null until init runs.
     */
    private static Context context;

    /**
     * Keeps the application context, which the calls without a Context read the address from.
     */
    public static void init(Context context) {
        // A later call replaces the stored context, so the most recent init wins.
        AppvnApi.context = context.getApplicationContext();
    }

    public static Observable<JsonElement> getTop(String start, String limit, int pos) {
        // pos is sent as its decimal text. start and limit are passed through exactly as given.
        return get(context, "api/top", "start", start, "limit", limit, "pos", String.valueOf(pos));
    }

    public static Observable<JsonElement> getTopGame(String start, String limit, int pos) {
        return get(context, "api/top/game", "start", start, "limit", limit, "pos", String.valueOf(pos));
    }

    public static Observable<JsonElement> getTrending(String start, int limit, int categoryId) {
        // limit and categoryId are sent as decimal text. For example, 20 and 3 become "20" and
        // "3".
        return get(context, "api/trending", "start", start, "limit", String.valueOf(limit), "category_id", String.valueOf(categoryId));
    }

    public static Observable<JsonElement> getNewApp(String start) {
        return get(context, "api/new", "start", start);
    }

    /**
     * type 3 lists apps, type 2 lists collections with their apps, and -1 lists the apps of
     * collectionId.
     */
    public static Observable<JsonElement> getCollcetions(String start, String limit, int type, String collectionId) {
        // All four pairs are always sent, so collection_id goes with every type.
        return get(context, "api/collections", "start", start, "limit", limit, "type", String.valueOf(type), "collection_id", collectionId);
    }

    public static Observable<JsonElement> getBannerCollections(String start, String limit, String page) {
        return get(context, "api/banners", "start", start, "limit", limit, "page", page);
    }

    public static Observable<JsonElement> searchAppvn(String key, String start) {
        return get(context, "api/search", "key", key, "start", start);
    }

    public static Observable<JsonElement> getCategory(Context context) {
        // Uses the Context passed in rather than the static one, so this call works before init.
        return get(context, "api/categories");
    }

    public static Observable<JsonElement> getDetailCategory(String categorySlug, int start) {
        return get(context, "api/category", "slug", categorySlug, "start", String.valueOf(start));
    }

    public static Observable<JsonElement> getDetailApp(String packageName, Context context) {
        // Like getCategory, this uses its own Context and does not depend on init.
        return get(context, "api/detail", "package_name", packageName);
    }

    public static Observable<JsonElement> getVersion_id(String appId) {
        return get(context, "api/versions", "app_id", appId);
    }

    public static Observable<JsonElement> getLinkDownload(String token, String versionId, String packageName) {
        // A GET, so the token travels in the URL query along with the version and package.
        return get(context, "api/link", "token", token, "version_id", versionId, "package_name", packageName);
    }

    public static Observable<JsonElement> getLinkDownloadNewest(String token, String packageName) {
        return get(context, "api/link/newest", "token", token, "package_name", packageName);
    }

    /**
     * Exchanges a wallet token for a user token.
     */
    public static Observable<JsonElement> getAccessToken(String walletToken) {
        // A POST, so the token is sent in the form body, not in the URL.
        return post("api/token", "wallet_token", walletToken);
    }

    /**
     * Exchanges a phone sign-in token for a user token.
     */
    public static Observable<JsonElement> getAccessTokenF(String token, String phoneNumber) {
        return post("api/token/phone", "token", token, "phone", phoneNumber);
    }

    public static Observable<JsonElement> checkFavoriteUser(String appId, String token) {
        return get(context, "api/favorite/check", "app_id", appId, "token", token);
    }

    /**
     * type is "add" or "remove".
     */
    public static Observable<JsonElement> addFavorite(String appId, String token, String appType, String type) {
        // appType is sent exactly as the caller passes it.
        return post("api/favorite", "app_id", appId, "token", token, "app_type", appType, "type", type);
    }

    public static Observable<JsonElement> getListFavorite(String token, String start) {
        return get(context, "api/favorites", "token", token, "start", start);
    }

    public static Observable<JsonElement> rateApp(String token, String appId, int rate) {
        // rate is sent as text. For example, 5 becomes "5".
        return post("api/rate", "token", token, "app_id", appId, "rate", String.valueOf(rate));
    }

    public static Observable<JsonElement> userRated(String appId, String token) {
        return get(context, "api/rated", "app_id", appId, "token", token);
    }

    /**
     * parentId "0" posts a new comment; another id posts a reply to that comment.
     */
    public static Observable<JsonElement> comment(String token, String appId, String parentId, String content) {
        return post("api/comment", "token", token, "app_id", appId, "parent_id", parentId, "content", content);
    }

    public static Observable<JsonElement> getListComment(String appId, int start) {
        return get(context, "api/comments", "app_id", appId, "start", String.valueOf(start));
    }

    /**
     * installedApps is a JSON array of {packageName, versionCode, ...}; the reply lists the apps
     * that have a newer version.
     */
    public static Observable<JsonElement> checkUpdate(String installedApps) {
        // The whole JSON array is URL-encoded and sent as one form value named apps.
        return post("api/check-update", "apps", installedApps);
    }

    public static Observable<JsonElement> getDataSearchSuggest() {
        return get(context, "api/suggest");
    }

    public static Observable<JsonElement> getListGameApptoide(String group, String q, int offset) {
        // offset is sent as decimal text. For example, 0 becomes "0".
        return get(context, "apptoide/list", "group", group, "q", q, "offset", String.valueOf(offset));
    }

    public static Observable<JsonElement> getListSearchApptoide(String q, String query) {
        return get(context, "apptoide/search", "q", q, "query", query);
    }

    public static Observable<JsonElement> getDetailApptoide(long appId, String q) {
        // This and getDetailApptoidePackageName share one path. They differ only in whether the
        // app is named by app_id or by package_name.
        return get(context, "apptoide/app", "app_id", String.valueOf(appId), "q", q);
    }

    public static Observable<JsonElement> getDetailApptoidePackageName(String packageName, String q) {
        return get(context, "apptoide/app", "package_name", packageName, "q", q);
    }

    private static Observable<JsonElement> get(Context context, String path, String... params) {
        return call(context, "GET", path, params);
    }

    private static Observable<JsonElement> post(String path, String... params) {
        // Always uses the static context, so every POST needs init to have run first.
        return call(context, "POST", path, params);
    }

    /**
     * params are name, value pairs: the query of a GET, the form body of a POST. A reply code of
     * 400 or more is an error.
     */
    private static Observable<JsonElement> call(final Context context, final String method, final String path, final String... params) {
        return Observable.fromCallable(new Callable<JsonElement>() {
            @Override
            public JsonElement call() throws Exception {
                StringBuilder form = new StringBuilder();
                // Reads the params two at a time and encodes only the values. For example, ("key",
                // "a b", "start", "0") becomes key=a+b&start=0.
                for (int i = 0; i < params.length; i += 2) {
                    form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                }
                // Read on every subscription, so a changed preference takes effect on the next
                // request. The string resource is used only when the preference is absent.
                String server = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString("server_url", context.getString(R.string.server_url));
                boolean post = method.equals("POST");
                HttpURLConnection connection = NetCipher.getHttpURLConnection(
                        new URL(server + path + (post || form.length() == 0 ? "" : "?" + form)));
                try {
                    if (post) {
                        connection.setRequestMethod("POST");
                        // setDoOutput is needed before getOutputStream. The Content-Type matches
                        // the name=value&... body built above.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        // Written in UTF-8, the same encoding used for the values.
                        out.write(form.toString().getBytes("UTF-8"));
                        out.close();
                    }
                    // A status of 400 or higher becomes an IOException, which fromCallable
                    // delivers to the subscriber as onError.
                    if (connection.getResponseCode() >= 400) {
                        throw new IOException(method + " " + path + ": HTTP " + connection.getResponseCode());
                    }
                    // The whole reply is parsed as UTF-8 into one JsonElement. A body that is not
                    // JSON makes the parser throw, which also ends in onError.
                    return JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                } finally {
                    // In finally, so the connection closes on success, on an error status and on a
                    // parse failure. The tree is fully parsed before this runs.
                    connection.disconnect();
                }
            }
        });
    }
}
