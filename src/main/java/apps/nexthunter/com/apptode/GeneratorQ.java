/*
 * One static method that reads the current device values on each call; nothing is cached.
 */
package apps.nexthunter.com.apptode;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

/**
 * Builds the q filter sent with the Apptoide calls: the device's SDK level and screen density,
 * base64 encoded, so that only apps this device can run are listed.
 */
public class GeneratorQ {
    public static String generateQ(Context context) {
        String filters = "maxSdk=" + Build.VERSION.SDK_INT
                + "&myDensity=" + context.getResources().getDisplayMetrics().densityDpi;
        // For example, "maxSdk=28&myDensity=480" is encoded with the same flags as DownloadUtils,
        // so the value has no +, / or line breaks.
        return Base64.encodeToString(filters.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
