/*
 * Builds the d value as one URL-safe base64 string and creates the install id on first use.
 */
package apps.nexthunter.com.apptode;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;

import java.util.UUID;

/**
 * The "d" query added to an Apptoide download: this install's id (made once and kept in the
 * given preferences) and the mobile network code, base64 encoded.
 */
public class DownloadUtils {
    public String getDownloadQueryString(Context context, SharedPreferences preferences) {
        String id = preferences.getString("install_id", "");
        // A missing id reads as the "" default, so the first call stores a random UUID and later
        // calls reuse it.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("install_id", id).apply();
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no telephony service the code is left empty, giving "myid=<uuid>&mccmnc=".
        String query = "myid=" + id + "&mccmnc=" + (telephony == null ? "" : telephony.getNetworkOperator());
        // URL_SAFE replaces + and / with - and _, and NO_WRAP drops line breaks, so the result can
        // go straight into a query string.
        return Base64.encodeToString(query.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
