// Stand-in for Firebase Remote Config: there is no remote-config server here, so a fetch
// completes at once, successfully, with no values; reads of a key that has no value give
// Firebase's own static defaults ("" and false).
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> activated = new HashMap<>();
    private Map<String, String> fetched;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        fetched = new HashMap<>();
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values the active ones; false if nothing was fetched since. */
    public boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        activated.clear();
        activated.putAll(fetched);
        fetched = null;
        return true;
    }

    public String getString(String key) {
        String value = activated.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        String value = activated.get(key);
        return value != null && TRUE.matcher(value).matches();
    }
}
