/*
 * Wraps the default SharedPreferences with fixed fallbacks for missing keys: "" for strings, false
 * for booleans and an empty set. It also seeds the installation method and turns the proxy
 * settings into a java.net.Proxy.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.HashSet;
import java.util.Set;

/**
 * Reads and writes the app's default SharedPreferences, where the settings screen keeps its values.
 */
public class PreferenceUtil {
    private static final String PREFERENCE_INSTALLATION_METHOD = "PREFERENCE_INSTALLATION_METHOD";

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * "" when the key is unset.
     */
    public static String getString(Context context, String key) {
        return getDefaultSharedPreferences(context).getString(key, "");
    }

    public static boolean getBoolean(Context context, String key) {
        return getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    /**
     * A copy the caller may change; SharedPreferences' own set must not be modified.
     */
    public static Set<String> getStringSet(Context context, String key) {
        return new HashSet<>(getDefaultSharedPreferences(context).getStringSet(key, new HashSet<String>()));
    }

    public static void putStringSet(SharedPreferences preferences, String key, Set<String> set) {
        // apply returns before the write reaches disk.
        preferences.edit().putStringSet(key, set).apply();
    }

    /**
     * Stores "default" as the installation method when none is chosen yet, so the settings list
     * starts on its first entry.
     */
    public static void prefillInstallationMethod(Context context) {
        SharedPreferences preferences = getDefaultSharedPreferences(context);
        // A method the user has already chosen is never replaced, since only a missing key is
        // filled.
        if (!preferences.contains(PREFERENCE_INSTALLATION_METHOD)) {
            preferences.edit().putString(PREFERENCE_INSTALLATION_METHOD, "default").apply();
        }
    }

    /**
     * The proxy set in the settings, or null when it is off. A bad type or port throws
     * IllegalArgumentException (NumberFormatException for the port).
     */
    public static Proxy getProxy(Context context) {
        if (!getBoolean(context, "PREFERENCE_ENABLE_PROXY")) {
            return null;
        }
        // The stored type must be the name of a Proxy.Type constant, such as "HTTP" or "SOCKS".
        Proxy.Type type = Proxy.Type.valueOf(getString(context, "PREFERENCE_PROXY_TYPE"));
        String host = getString(context, "PREFERENCE_PROXY_HOST");
        int port = Integer.parseInt(getString(context, "PREFERENCE_PROXY_PORT"));
        // Example: type "HTTP", host "proxy.local" and port "8080" give an HTTP proxy at
        // proxy.local:8080. createUnresolved leaves the host name to be resolved when connecting
        // rather than looking it up here.
        return new Proxy(type, InetSocketAddress.createUnresolved(host, port));
    }
}
