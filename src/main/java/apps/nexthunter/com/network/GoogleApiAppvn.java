/*
 * Talks to a remote store server over HTTP: detail and details fetch an app's metadata, purchase
 * and callPurchase post a purchase and return its delivery data, and delivery fetches the raw
 * delivery response as text. Every request takes its headers from getHeaderParameters, which adds
 * the token saved under AUTH_TOKEN_PMS and a device id read from the gservices content provider.
 * Each path is appended to the address from getServerUrl and sent through the single client that
 * getClient builds lazily and then reuses. Binary replies are parsed with
 * ResponseWrapper.parseFrom, while the delivery reply is read line by line into a String by
 * readInputstream.
 */
package apps.nexthunter.com.network;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import apps.nexthunter.com.PreferenceUtil;
import apps.nexthunter.com.R;

import com.github.lordator.playstoreapi.AndroidAppDeliveryData;
import com.github.lordator.playstoreapi.BuyResponse;
import com.github.lordator.playstoreapi.DetailsResponse;
import com.github.lordator.playstoreapi.ResponseWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class GoogleApiAppvn
{
    /**
     * These paths are joined to the server address with no separator, so that address must end in
     * a slash: with "host/" as the address, a details call goes to "host/fdfe/details?doc=...".
     */
    private static final String DELIVERY_URL = "fdfe/delivery";
    private static final String DETAILS_URL = "fdfe/details";
    private static final String FDFE_URL = "fdfe/";
    private static final String PURCHASE_URL = "fdfe/purchase";
    /**
     * Content provider queried by getAndroidId, with "android_id" as its only selection argument.
     */
    private static final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
    /**
     * Stays null until the first request, when getClient creates it.
     */
    private MyHttpClient client;
    private Context context;

    public GoogleApiAppvn(Context context)
    {
        this.context = context;
    }

    /**
     * Sends ot, doc and vc as URL-encoded form fields in a POST and returns the buy response taken
     * from the parsed wrapper.
     */
    public BuyResponse purchase(String pkgName, int versionCode, int offerType)throws IOException {
        ResponseWrapper responseWrapper = executePOSTRequest(PURCHASE_URL, new String[][]{
                {"ot", String.valueOf(offerType)},
                {"doc",pkgName},
                {"vc", String.valueOf(versionCode)},
        });
        // The log call is guarded so a failure while building the log text is only printed, but
        // the same lookup on the return line is unguarded and its exceptions reach the caller.
        try {
            Log.e("delivery","delivery certificate :"+ responseWrapper.getPayload().getBuyResponse());
        }catch (Exception e)
        {
            e.printStackTrace();
        }

        Log.e("delivery","delivery certificate :"+ "");
        return responseWrapper.getPayload().getBuyResponse();
    }
    /**
     * Unlike executeGETRequest, returns the reply body as text instead of parsing it into a
     * ResponseWrapper.
     */
    private String executeGETRequestManually(String url,String parameters[][]) throws IOException {
        Log.e("token","token = <redacted>");
        HttpEntity httpEntity = executeGet(url,parameters, getHeaderParameters(PreferenceUtil.getString(context,"AUTH_TOKEN_PMS"),null));
        return readInputstream(httpEntity);
    }

    /**
     * Gunzips the body only when Content-Encoding is exactly "gzip" and appends "\n" after every
     * line, so "a\r\nb" comes back as "a\nb\n". Read errors are printed and swallowed: the gzip
     * branch then returns the lines read so far, while the plain branch returns "" because xml is
     * assigned only after its loop ends.
     */
    public static String readInputstream(HttpEntity httpEntity) {
        String xml = "";
        String contentEncoding = null;

        if(httpEntity.getContentEncoding() != null) {
            contentEncoding = httpEntity.getContentEncoding().getValue();
        }

        InputStream is = null;
        StringBuilder sb = new StringBuilder();
        String line = null;
        // The null check comes first because an entity without a Content-Encoding header leaves
        // contentEncoding null.
        if(contentEncoding != null && contentEncoding.equals("gzip")) {
            try {
                GZIPInputStream inflater = new GZIPInputStream(httpEntity.getContent());
                is = inflater;
                InputStreamReader reader = new InputStreamReader(is);
                BufferedReader buffReader = new BufferedReader(reader, 16384);

                while((line = buffReader.readLine()) != null) {
                    sb.append(line + "\n");
                }

                reader.close();
                buffReader.close();
                inflater.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            xml = sb.toString();
        } else {
            try {
                InputStreamReader reader = new InputStreamReader(httpEntity.getContent());
                BufferedReader buffReader = new BufferedReader(reader, 16384);
                while((line = buffReader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                xml = sb.toString();

                reader.close();
                buffReader.close();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return xml;
    }



    /**
     * Pairs with a null key or value are dropped, and the rest are UTF-8 encoded after "?", so
     * {"doc","a.b"} on "fdfe/details" gives "fdfe/details?doc=a.b". Headers with a null name or
     * value are also skipped.
     */
    private HttpEntity executeGet(String url, String parameters[][], String headers[][]) throws IOException
    {
        Log.e("GPL","GPLHead"+headers.toString());
        if (parameters != null) {
            List<NameValuePair> nvps = new ArrayList<NameValuePair>();
            for (String[] param: parameters) {
                if (param[0] != null && param[1] != null) {
                    nvps.add(new BasicNameValuePair(param[0], param[1]));
                }
            }
            url += "?" + URLEncodedUtils.format(nvps, "UTF-8");
        }
        HttpGet httpGet = new HttpGet(getServerUrl() + url);
        if (headers != null) {
            for (String[] header: headers) {
                if (header[0] != null && header[1] != null) {
                    httpGet.setHeader(header[0], header[1]);
                }
            }
        }
        return executeHttpRequest(httpGet);
    }

    /**
     * Sends the package, version and offer type together with three fixed flags, and returns the
     * reply body as text.
     */
    public String delivery(String pkgName, int versionCode, int offerType) throws IOException {
        return executeGETRequestManually(DELIVERY_URL, new String[][]{
                {"ot",String.valueOf(offerType)},
                {"doc",pkgName},
                {"vc",String.valueOf(versionCode)},
                {"fdcf",String.valueOf(1)},
                {"isbg",String.valueOf(1)},
                {"pf",String.valueOf(3)}
        });
    }
    /**
     * A null contentType falls back to the form-encoded type, and Host is the authority of the
     * configured server address. A null device id simply drops X-DFE-Device-Id, because the
     * request builders skip null values. A null token still produces an Authorization header
     * ending in the text "null".
     */
    private String[][] getHeaderParameters(String authToken, String contentType)
    {
        return new String[][]{
                {"Accept-Language",  "en-GP"},
                {"Authorization",  "GoogleLogin auth=" + authToken},
                {"X-DFE-Enabled-Experiments",  "cl:billing.select_add_instrument_by_default"},
                {"X-DFE-Unsupported-Experiments",  "nocache:billing.use_charging_poller,market_emails,buyer_currency,prod_baseline,checkin.set_asset_paid_app_field,shekel_test,content_ratings,buyer_currency_in_app,nocache:encrypted_apk,recent_changes"},
                {"X-DFE-Device-Id",  getAndroidId(context)},
                {"X-DFE-Client-Id",  "android-google"},
                {"User-Agent",  "Android-Finsky/3.10.14 (api=3,versionCode=10548448,sdk=23,device=angler,hardware=angler,product=angler)"},
                {"X-DFE-SmallestScreenWidthDp",  "320"},
                {"X-DFE-Filter-Level",  "3"},
                {"Host",  Uri.parse(getServerUrl()).getAuthority()},
                {"Content-Type",  contentType == null ? "application/x-www-form-urlencoded; charset=UTF-8" : contentType},
        };
    }

    /**
     * Reads the second column of the first row as a decimal long and returns it in uppercase hex,
     * so 255 becomes "FF". It returns null when there is no row, when the row has fewer than two
     * columns, or when any exception occurs, such as a parse failure.
     */
    public String getAndroidId(Context context)
    {
        try {
            Cursor cursor = context.getContentResolver().query(URI, null, null, new String[]{"android_id"}, null);
            if (cursor.moveToFirst() && cursor.getColumnCount() >= 2) {
                long id = Long.parseLong(cursor.getString(1));
                cursor.close();
                return Long.toHexString(id).toUpperCase();
            }
            cursor.close();
            Log.e("CUtil", "No result id");
            return null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The server address setting: the "server_url" preference, else the server_url resource.
     */
    private String getServerUrl() {
        // The resource value is used only when the preference has never been set.
        return PreferenceUtil.getDefaultSharedPreferences(context).getString("server_url", context.getString(R.string.server_url));
    }

    /**
     * Parses the entity stream directly, with no status check anywhere on the way.
     */
    private ResponseWrapper executePOSTRequest(String url,String parameters[][]) throws IOException
    {
        HttpEntity httpEntity= executePost(url,parameters,getHeaderParameters(PreferenceUtil.getString(context,"AUTH_TOKEN_PMS"), null));
        return ResponseWrapper.parseFrom(httpEntity.getContent());
    }


    /**
     * Pairs with a null key or value are left out of the form body.
     */
    private HttpEntity executePost(String url, String parameters[][], String headers[][]) throws IOException {
        List<NameValuePair> nvps = new ArrayList<NameValuePair>();
        for (String[] param: parameters) {
            if (param[0] != null && param[1] != null) {
                nvps.add(new BasicNameValuePair(param[0], param[1]));
            }
        }
        return executePost(url, new UrlEncodedFormEntity(nvps, "UTF-8"), headers);
    }

    private HttpEntity executePost(String url, HttpEntity entity, String headers[][]) throws IOException {
        HttpPost httpPost = new HttpPost(getServerUrl() + url);
        if (headers != null) {
            for (String[] header: headers) {
                if (header[0] != null && header[1] != null) {
                    httpPost.setHeader(header[0], header[1]);
                }
            }
        }
        httpPost.setEntity(entity);
        return executeHttpRequest(httpPost);
    }

    /**
     * Returns the entity whatever the status code, so an error reply reaches the caller's parser
     * like any other reply.
     */
    private HttpEntity executeHttpRequest(HttpUriRequest request) throws IOException {
        HttpResponse response = getClient().execute(request);
        response.getStatusLine().getStatusCode();
        return response.getEntity();
    }

    /**
     * Follows the buy response through its purchase status to the delivery data.
     */
    public AndroidAppDeliveryData callPurchase(String packagename,int versionCode,int type) throws IOException {
        BuyResponse buyResponse= purchase(packagename,versionCode,type);
        Log.e("token","delivery token = <redacted>");
        return buyResponse.getPurchaseStatusResponse().getAppDeliveryData();

    }


    private ResponseWrapper executeGETRequest(String url, String parameters[][]) throws IOException, AuthenticationException, Exception {
        HttpEntity httpEntity= executeGet(url,parameters,getHeaderParameters(PreferenceUtil.getString(context,"AUTH_TOKEN_PMS"), null));
        return ResponseWrapper.parseFrom(httpEntity.getContent());
    }

    /**
     * Returns 0 when any step fails, so a 0 result cannot tell a failed lookup from a version the
     * server reported as 0.
     */
    public int detail(String packageName) {
        int versionCode=0;
        try {
            versionCode = details(packageName).getDocV2().getDetails().getAppDetails().getVersionCode();
            Log.e("version","version code:"+versionCode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (AuthenticationException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i("GPL","VC:"+versionCode);
        return versionCode;
    }

    public DetailsResponse details(String pkgName) throws IOException, AuthenticationException, Exception
    {
        return executeGETRequest(DETAILS_URL, new String[][]{
                {"doc",pkgName}
        }).getPayload().getDetailsResponse();

    }

    private HttpClient getClient() {
        if (null == client) {
            HttpParams httpParameters = new BasicHttpParams();
            // 10 * 1000 ms gives 10 seconds, both to connect and to wait for data.
            HttpConnectionParams.setConnectionTimeout(httpParameters, 10 * 1000);
            HttpConnectionParams.setSoTimeout(httpParameters, 10 * 1000);
            client = new MyHttpClient(httpParameters,context);
        }
        return client;
    }
}
