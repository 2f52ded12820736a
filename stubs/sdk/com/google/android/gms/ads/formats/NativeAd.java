// Stand-in for Google Mobile Ads' NativeAd: only its Image type, which UnifiedNativeAd hands out.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
