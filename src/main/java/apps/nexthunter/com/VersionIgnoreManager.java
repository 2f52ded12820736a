/*
 * Keeps a saved set of package-and-version pairs that should not be offered as updates. The
 * constructor loads the set once. add and remove change it in memory and write it back through
 * save after each change. isUpdatable only reads the in-memory set.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class VersionIgnoreManager {
    private static final String PREFERENCE_VERSION_BLACK_LIST = "PREFERENCE_VERSION_BLACK_LIST";

    private SharedPreferences preferences;
    private Set<String> ignoredVersions;

    public VersionIgnoreManager(Context context) {
        this.preferences = PreferenceUtil.getDefaultSharedPreferences(context);
        ignoredVersions = PreferenceUtil.getStringSet(context, PREFERENCE_VERSION_BLACK_LIST);
    }

    public void add(String pkg, int version) {
        ignoredVersions.add(getKey(pkg, version));
        save();
    }

    public void remove(String pkg, int version) {
        ignoredVersions.remove(getKey(pkg, version));
        save();
    }

    public boolean isUpdatable(String pkg, int version) {
        return !ignoredVersions.contains(getKey(pkg, version));
    }

    private void save() {
        PreferenceUtil.putStringSet(preferences, PREFERENCE_VERSION_BLACK_LIST, ignoredVersions);
    }



    private static String getKey(String pkg, int version) {
        // The key joins package and version with a pipe, so package "a.b" at version 12 becomes
        // "a.b|12".
        return pkg + "|" + Integer.toString(version);
    }
}
