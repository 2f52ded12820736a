/*
 * Keeps translated strings in SharedPreferences under keys built from the current default
 * language, so id title under language en becomes translation_en_title.
 */
package apps.nexthunter.com;

import android.content.SharedPreferences;

import java.util.Locale;

public class SharedPreferencesTranslator {
    private static final String PREFIX = "translation";

    private SharedPreferences prefs;

    public SharedPreferencesTranslator(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getString(String id, Object... args) {
        // With no stored value, the id itself is used as the format pattern.
        return String.format(prefs.getString(getFullId(id), id), args);
    }

    public void putString(String id, String value) {
        prefs.edit().putString(getFullId(id), value).commit();
    }

    private static String getFullId(String id) {
        return PREFIX + "_" + Locale.getDefault().getLanguage() + "_" + id;
    }
}
