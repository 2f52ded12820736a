// Stand-in for Firebase Remote Config's settings (see FirebaseRemoteConfig): its one setting,
// developer mode, only lifts fetch throttling, which the stand-in does not have.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {

    public static class Builder {

        public Builder setDeveloperModeEnabled(boolean enabled) {
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings();
        }
    }
}
