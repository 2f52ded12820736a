// Stand-in for the StartApp SDK: there is no ad service here, so there is nothing to set up and
// no StartApp ad is ever shown.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {
    private StartAppSDK() {
    }

    public static void init(Context context, String appId, boolean returnAdsEnabled) {
    }
}
