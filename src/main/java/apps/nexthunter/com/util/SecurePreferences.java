/*
 * Hands callers the app's default SharedPreferences, the same store that TinDB writes to.
 */
package apps.nexthunter.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Hands out the store that TinDB writes, so tokens put through TinDB can be read here.
 */
public class SecurePreferences {
    public static SharedPreferences getSharedPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
