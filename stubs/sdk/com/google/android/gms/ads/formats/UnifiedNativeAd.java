// Stand-in for Google Mobile Ads' UnifiedNativeAd: the stand-in AdLoader never loads one, so
// there is no implementation, only the type its listener names.
package com.google.android.gms.ads.formats;

/**
 * Only text, icon and rating getters; there are no images, media content or destroy as in the SDK.
 */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}
