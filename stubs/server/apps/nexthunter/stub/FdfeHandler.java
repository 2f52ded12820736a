// Stands in for Google Play's fdfe API (details, purchase, delivery, search, categories, bulk
// details, wishlist, user profile), answering from the stub server's catalog.json; the download
// addresses its delivery data names are the stub server's own APK and OBB files. Purchase and
// delivery give no delivery data unless a test calls setPaid.
package apps.nexthunter.stub;

import com.github.lordator.playstoreapi.AndroidAppDeliveryData;
import com.github.lordator.playstoreapi.AppDetails;
import com.github.lordator.playstoreapi.AppFileMetadata;
import com.github.lordator.playstoreapi.BrowseLink;
import com.github.lordator.playstoreapi.BrowseResponse;
import com.github.lordator.playstoreapi.BulkDetailsEntry;
import com.github.lordator.playstoreapi.BulkDetailsRequest;
import com.github.lordator.playstoreapi.BulkDetailsResponse;
import com.github.lordator.playstoreapi.BuyResponse;
import com.github.lordator.playstoreapi.ContainerMetadata;
import com.github.lordator.playstoreapi.DeliveryResponse;
import com.github.lordator.playstoreapi.DetailsResponse;
import com.github.lordator.playstoreapi.DocV2;
import com.github.lordator.playstoreapi.DocumentDetails;
import com.github.lordator.playstoreapi.Image;
import com.github.lordator.playstoreapi.ModifyLibraryRequest;
import com.github.lordator.playstoreapi.Offer;
import com.github.lordator.playstoreapi.Payload;
import com.github.lordator.playstoreapi.PayloadApi;
import com.github.lordator.playstoreapi.PurchaseStatusResponse;
import com.github.lordator.playstoreapi.ResponseWrapper;
import com.github.lordator.playstoreapi.ResponseWrapperApi;
import com.github.lordator.playstoreapi.SearchResponse;
import com.github.lordator.playstoreapi.UserProfileResponse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Mounted at "/fdfe/" by StubServer. Answers are ResponseWrapper protobufs (the user profile a
 * ResponseWrapperApi); an unknown package gives 404.
 */
public class FdfeHandler implements HttpHandler {

    private static final int PAGE_SIZE = 10;
    private static final int SCREENSHOT = 1;
    /**
     * Static and process-wide: purchases are not kept per account, and a package marked by one
     * test stays marked for the next until setPaid clears it.
     */
    private static final Set<String> paid = Collections.synchronizedSet(new HashSet<String>());

    private final StubServer server;
    private final JsonArray apps;
    private final JsonArray categories;

    public FdfeHandler(StubServer server) {
        this.server = server;
        apps = server.catalog().getAsJsonArray("apps");
        categories = server.catalog().getAsJsonArray("categories");
    }

    /**
     * Marks a package as bought (or not) for this account; only then do purchase and delivery give
     * its delivery data.
     */
    public static void setPaid(String packageName, boolean isPaid) {
        if (isPaid) {
            paid.add(packageName);
        } else {
            paid.remove(packageName);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // No Authorization or device headers are checked, unlike Google Play, which refuses a
        // request without a valid auth token.
        String path = exchange.getRequestURI().getPath().substring("/fdfe/".length());
        byte[] body = read(exchange.getRequestBody());
        Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
        if ("purchase".equals(path)) {
            params.putAll(params(new String(body, StandardCharsets.UTF_8)));
        }
        try {
            Payload.Builder payload = Payload.newBuilder();
            switch (path) {
                case "details":
                    payload.setDetailsResponse(DetailsResponse.newBuilder().setDocV2(doc(app(params.get("doc")))));
                    break;
                case "purchase":
                    payload.setBuyResponse(BuyResponse.newBuilder().setPurchaseStatusResponse(
                            purchaseStatus(app(params.get("doc")))));
                    break;
                // The version code and offer type the client sends are ignored; the answer is
                // always for the newest version in the catalog.
                case "delivery":
                    DeliveryResponse.Builder delivery = DeliveryResponse.newBuilder();
                    JsonObject app = app(params.get("doc"));
                    if (paid.contains(params.get("doc"))) {
                        delivery.setAppDeliveryData(deliveryData(app));
                    }
                    payload.setDeliveryResponse(delivery);
                    break;
                case "search":
                    payload.setSearchResponse(search(params.get("q"), params.containsKey("o") ? Integer.parseInt(params.get("o")) : 0));
                    break;
                case "browse":
                    // The cat parameter is ignored, so following a category's dataUrl comes back
                    // here and yields the same top-level list again, not that category's apps as
                    // on Google Play.
                    BrowseResponse.Builder browse = BrowseResponse.newBuilder();
                    for (JsonElement category : categories) {
                        JsonObject c = category.getAsJsonObject();
                        browse.addCategory(BrowseLink.newBuilder().setName(c.get("category_name").getAsString())
                                .setDataUrl("browse?c=3&cat=" + c.get("category_slug").getAsString()));
                    }
                    payload.setBrowseResponse(browse);
                    break;
                case "bulkDetails":
                    BulkDetailsResponse.Builder bulk = BulkDetailsResponse.newBuilder();
                    for (String packageName : BulkDetailsRequest.parseFrom(body).getDocidList()) {
                        JsonObject found = find(packageName);
                        bulk.addEntry(found == null ? BulkDetailsEntry.getDefaultInstance()
                                : BulkDetailsEntry.newBuilder().setDoc(doc(found)).build());
                    }
                    payload.setBulkDetailsResponse(bulk);
                    break;
                case "modifyLibrary":
                    // The request is parsed but nothing is stored, so the library (wishlist) never
                    // changes; the reply is an empty payload.
                    ModifyLibraryRequest.parseFrom(body);
                    break;
                case "api/userProfile":
                    send(exchange, 200, ResponseWrapperApi.newBuilder().setPayload(PayloadApi.newBuilder()
                            .setUserProfileResponse(UserProfileResponse.getDefaultInstance())).build().toByteArray());
                    return;
                default:
                    send(exchange, 404, new byte[0]);
                    return;
            }
            send(exchange, 200, ResponseWrapper.newBuilder().setPayload(payload).build().toByteArray());
        } catch (NotFound e) {
            send(exchange, 404, new byte[0]);
        }
    }

    private PurchaseStatusResponse purchaseStatus(JsonObject app) {
        PurchaseStatusResponse.Builder status = PurchaseStatusResponse.newBuilder();
        // Even a free app gets no delivery data until setPaid marks it, where Google Play delivers
        // free apps on purchase.
        if (paid.contains(app.get("package_name").getAsString())) {
            status.setAppDeliveryData(deliveryData(app));
        }
        return status.build();
    }

    /**
     * The newest version's APK address, and its OBB files: main as file type 0, patch as 1.
     */
    private AndroidAppDeliveryData deliveryData(JsonObject app) {
        String packageName = app.get("package_name").getAsString();
        JsonObject version = latest(app);
        int versionCode = version.get("version_code").getAsInt();
        AndroidAppDeliveryData.Builder data = AndroidAppDeliveryData.newBuilder()
                .setDownloadUrl(server.apkUrl(packageName, versionCode));
        for (JsonElement kind : version.has("obb") ? version.getAsJsonArray("obb") : new JsonArray()) {
            data.addAdditionalFile(AppFileMetadata.newBuilder().setFileType(kind.getAsString().equals("main") ? 0 : 1)
                    .setVersionCode(versionCode).setDownloadUrl(server.obbUrl(kind.getAsString(), versionCode, packageName)));
        }
        return data.build();
    }

    /**
     * Apps whose title or package name holds the query, a page at a time, as the children of one
     * container document that names the next page while there is one.
     */
    private SearchResponse search(String query, int offset) throws IOException {
        String q = query == null ? "" : query;
        DocV2.Builder container = DocV2.newBuilder();
        int matched = 0;
        for (JsonElement element : apps) {
            JsonObject app = element.getAsJsonObject();
            // A plain substring match in catalog order (title ignoring case, package name
            // case-sensitive), where Google Play ranks by relevance; with 25 matches and offset 0,
            // the first ten become children and the eleventh sets a next page at o=10.
            if (!app.get("title").getAsString().toLowerCase(Locale.ROOT).contains(q.toLowerCase(Locale.ROOT))
                    && !app.get("package_name").getAsString().contains(q)) {
                continue;
            }
            if (matched >= offset + PAGE_SIZE) {
                container.setContainerMetadata(ContainerMetadata.newBuilder().setNextPageUrl(
                        "search?c=3&q=" + URLEncoder.encode(q, "UTF-8") + "&o=" + (offset + PAGE_SIZE)));
                break;
            }
            if (matched++ >= offset) {
                container.addChild(doc(app));
            }
        }
        return SearchResponse.newBuilder().addDoc(container).build();
    }

    private DocV2 doc(JsonObject app) {
        JsonObject version = latest(app);
        DocV2.Builder doc = DocV2.newBuilder();
        // Only screenshots are listed; no icon image is added to the document.
        for (String url : server.screenshotUrls(app)) {
            doc.addImage(Image.newBuilder().setImageType(SCREENSHOT).setImageUrl(url));
        }
        return doc
                .setDocid(app.get("package_name").getAsString())
                .setTitle(app.get("title").getAsString())
                .setCreator(app.get("author_name").getAsString())
                .addOffer(Offer.newBuilder().setOfferType(app.get("offer_type").getAsInt())
                        .setMicros(app.has("price_micros") ? app.get("price_micros").getAsLong() : 0))
                .setDetails(DocumentDetails.newBuilder().setAppDetails(AppDetails.newBuilder()
                        .setVersionCode(version.get("version_code").getAsInt())
                        .setVersionString(version.get("version_name").getAsString())))
                .build();
    }

    private static JsonObject latest(JsonObject app) {
        JsonObject latest = null;
        for (JsonElement version : app.getAsJsonArray("versions")) {
            if (latest == null || version.getAsJsonObject().get("version_code").getAsInt() > latest.get("version_code").getAsInt()) {
                latest = version.getAsJsonObject();
            }
        }
        return latest;
    }

    private JsonObject app(String packageName) throws NotFound {
        JsonObject app = find(packageName);
        if (app == null) {
            throw new NotFound();
        }
        return app;
    }

    private JsonObject find(String packageName) {
        for (JsonElement app : apps) {
            if (app.getAsJsonObject().get("package_name").getAsString().equals(packageName)) {
                return app.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> params(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static class NotFound extends Exception {
    }
}
