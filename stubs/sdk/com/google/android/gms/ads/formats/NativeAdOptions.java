// Stand-in for Google Mobile Ads' NativeAdOptions (see AdLoader: no native ad ever loads).
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    /**
     * No options can be set, unlike the SDK's builder.
     */
    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
