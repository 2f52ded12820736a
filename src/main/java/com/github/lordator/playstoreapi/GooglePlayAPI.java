/*
 * Sends requests to the fdfe server and unpacks the protobuf answers. Each public call builds a
 * relative path and, for POSTs, a form or protobuf body. request parses the answer as a
 * ResponseWrapper and takes its payload; send does the HTTP exchange. The base address, token and
 * device id are fixed at construction and go with every call, so one instance serves one token.
 * userProfile alone bypasses request, because its answer is a ResponseWrapperApi.
 */
package com.github.lordator.playstoreapi;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Client of the fdfe API. Each call is an HTTP request to an address under the fdfe base address
 * (which ends with "/"), carrying the auth token and the device id; each answer is a protobuf
 * ResponseWrapper, whose payload is returned.
 */
public class GooglePlayAPI {

    private static final String FORM = "application/x-www-form-urlencoded; charset=UTF-8";
    private static final String PROTOBUF = "application/x-protobuf";

    private final String fdfeUrl;
    private final String token;
    private final String gsfId;

    public GooglePlayAPI(String fdfeUrl, String token, String gsfId) {
        this.fdfeUrl = fdfeUrl;
        this.token = token;
        this.gsfId = gsfId;
    }

    public DetailsResponse details(String packageName) throws IOException {
        // The package name is URL-encoded so that characters such as "&" cannot break the query
        // string.
        return request("details?doc=" + encode(packageName), null, null).getDetailsResponse();
    }

    /**
     * One entry per package name, in the same order; a package the server does not know gives an
     * entry without a document.
     */
    public BulkDetailsResponse bulkDetails(List<String> packageNames) throws IOException {
        // The package names go as repeated docid fields of a BulkDetailsRequest; the whole list is
        // one POST.
        byte[] body = BulkDetailsRequest.newBuilder().addAllDocid(packageNames).build().toByteArray();
        return request("bulkDetails", PROTOBUF, body).getBulkDetailsResponse();
    }

    public SearchResponse search(String query) throws IOException {
        // A search path goes through searchPage, so the first page and every later one are fetched
        // and parsed the same way.
        return searchPage("search?c=3&q=" + encode(query));
    }

    /**
     * nextPageUrl as the page before gave it, relative to the fdfe base address.
     */
    public SearchResponse searchPage(String nextPageUrl) throws IOException {
        return request(nextPageUrl, null, null).getSearchResponse();
    }

    public BrowseResponse categories() throws IOException {
        return request("browse?c=3", null, null).getBrowseResponse();
    }

    /**
     * The delivery data sits in the purchase status; it is missing while the app is not paid for.
     */
    public BuyResponse purchase(String packageName, int versionCode, int offerType) throws IOException {
        // For package com.example.app, version 42 and offer type 1, the form is
        // "ot=1&doc=com.example.app&vc=42".
        String form = "ot=" + offerType + "&doc=" + encode(packageName) + "&vc=" + versionCode;
        return request("purchase", FORM, form.getBytes("UTF-8")).getBuyResponse();
    }

    public void addToWishlist(String packageName) throws IOException {
        modifyLibrary(ModifyLibraryRequest.newBuilder().addAddPackageName(packageName).build());
    }

    public void removeFromWishlist(String packageName) throws IOException {
        modifyLibrary(ModifyLibraryRequest.newBuilder().addRemovePackageName(packageName).build());
    }

    private void modifyLibrary(ModifyLibraryRequest request) throws IOException {
        // The answer is parsed but not used; a failure still comes through as an exception from
        // send.
        request("modifyLibrary", PROTOBUF, request.toByteArray());
    }

    /**
     * The signed-in account's profile; its answer comes in a ResponseWrapperApi.
     */
    public UserProfileResponse userProfile() throws IOException {
        return ResponseWrapperApi.parseFrom(send("api/userProfile", null, null)).getPayload().getUserProfileResponse();
    }

    private Payload request(String path, String contentType, byte[] body) throws IOException {
        return ResponseWrapper.parseFrom(send(path, contentType, body)).getPayload();
    }

    /**
     * A GET when body is null, else a POST of body. A 401 or 403 answer throws AuthException, any
     * other status from 400 up GooglePlayException, both with the status as code.
     */
    private byte[] send(String path, String contentType, byte[] body) throws IOException {
        // fdfeUrl + path is a plain join, so path must not start with "/" when the base ends with
        // one.
        HttpURLConnection connection = (HttpURLConnection) new URL(fdfeUrl + path).openConnection();
        // The connect and read timeouts are 10 seconds each, and each ends in an IOException on
        // expiry.
        connection.setConnectTimeout(10 * 1000);
        connection.setReadTimeout(10 * 1000);
        connection.setRequestProperty("Authorization", "GoogleLogin auth=" + token);
        // The device id header is optional; without a gsfId the request goes without it.
        if (gsfId != null) {
            connection.setRequestProperty("X-DFE-Device-Id", gsfId);
        }
        try {
            if (body != null) {
                // setDoOutput turns the request into a POST; it has to be set before
                // getOutputStream is called.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType);
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // getResponseCode sends the request and waits for the status, so the checks below see
            // the server's real answer.
            int code = connection.getResponseCode();
            // 401 and 403 are tested before the general 400-and-up check; otherwise they would
            // come out as a plain GooglePlayException.
            if (code == 401 || code == 403) {
                throw new AuthException(connection.getResponseMessage(), code);
            }
            if (code >= 400) {
                throw new GooglePlayException(connection.getResponseMessage(), code);
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which stops the loop; the 8192-byte
                // buffer only sets the chunk size.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
                return answer.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            // disconnect runs on every path, error answers included.
            connection.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        // URLEncoder turns a space into "+" and "&" into "%26"; naming "UTF-8" can throw
        // UnsupportedEncodingException, which is an IOException, hence the throws clause.
        return URLEncoder.encode(value, "UTF-8");
    }
}
