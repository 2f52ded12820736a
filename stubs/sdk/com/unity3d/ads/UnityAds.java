// Stand-in for Unity Ads: there is no ad server here, so no placement ever becomes ready;
// initialize reports INITIALIZE_FAILED and show reports SHOW_ERROR to the listener, on the main
// thread as the SDK does.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class UnityAds {
    private static IUnityAdsListener listener;

    /**
     * Only two of the SDK's error kinds; the SDK also has NOT_INITIALIZED, INVALID_ARGUMENT and
     * others.
     */
    public enum UnityAdsError {
        INITIALIZE_FAILED, SHOW_ERROR
    }

    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    private UnityAds() {
    }

    public static void initialize(Activity activity, String gameId, IUnityAdsListener listener) {
        UnityAds.listener = listener;
        report(UnityAdsError.INITIALIZE_FAILED, "No ad server to initialize with");
    }

    public static void show(Activity activity, String placementId) {
        report(UnityAdsError.SHOW_ERROR, "Placement \"" + placementId + "\" is not ready");
    }

    private static void report(final UnityAdsError error, final String message) {
        final IUnityAdsListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onUnityAdsError(error, message));
        }
    }
}
