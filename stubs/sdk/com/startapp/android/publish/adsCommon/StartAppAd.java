// Stand-in for the StartApp SDK's StartAppAd: shows nothing (see StartAppSDK), so there is no
// splash ad to turn off.
package com.startapp.android.publish.adsCommon;

public final class StartAppAd {
    private StartAppAd() {
    }

    public static void disableSplash() {
    }
}
