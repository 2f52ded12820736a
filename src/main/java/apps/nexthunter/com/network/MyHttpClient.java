/*
 * Passes the given HttpParams to the Apache DefaultHttpClient and adds no behaviour of its own, so
 * all connection settings come from those params.
 */
package apps.nexthunter.com.network;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The HTTP client of GoogleApiAppvn's fdfe calls, with the connection settings it is given.
 */
public class MyHttpClient extends DefaultHttpClient {

    public MyHttpClient(HttpParams params, Context context) {
        super(params);
    }
}
