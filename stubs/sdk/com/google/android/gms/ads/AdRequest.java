// Stand-in for Google Mobile Ads' AdRequest: there is no ad server here, so every request the
// stand-ins get ends in onAdFailedToLoad(ERROR_CODE_NO_FILL), posted to the main thread as the
// SDK reports it.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    static void reportNoFill(final AdListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(ERROR_CODE_NO_FILL));
        }
    }

    /**
     * Has no options to set, unlike the SDK's builder, which takes keywords, test devices and
     * more.
     */
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
