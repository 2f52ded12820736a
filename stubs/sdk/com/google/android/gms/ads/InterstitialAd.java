// Stand-in for Google Mobile Ads' InterstitialAd: its load always fails (see AdRequest), so
// there is never anything to show.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    /**
     * Ignored; loadAd does not require it first as the SDK's does.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        AdRequest.reportNoFill(adListener);
    }

    public void show() {
        // Never loaded, so nothing is shown.
    }
}
