/*
 * Wraps the default SharedPreferences in typed getters and setters. Each getter falls back to a
 * fixed default ("", 0 or false) when the key is absent. Each setter opens its own editor and
 * saves with apply.
 */
package apps.nexthunter.com.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Small key-value store over the app's default SharedPreferences. SecurePreferences hands out the
 * same store, so a value put here is read back there.
 */
public class TinDB {
    private final SharedPreferences preferences;

    public TinDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Gives "" for a key that was never stored.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * Gives defaultValue when the key is unset or holds "".
     */
    public String getStringDefaultValue(String key, String defaultValue) {
        // A stored "" and a missing key both end up as "" here, so both give back defaultValue.
        String value = preferences.getString(key, "");
        return TextUtils.isEmpty(value) ? defaultValue : value;
    }

    public void putString(String key, String value) {
        // apply updates the in-memory store at once and writes to disk in the background, so a
        // read made right after this call already sees the value.
        preferences.edit().putString(key, value).apply();
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
