// Stand-in for Google Mobile Ads' AdSize (see AdRequest: no ad ever loads, whatever its size).
package com.google.android.gms.ads;

/**
 * Only BANNER, with no width or height.
 */
public final class AdSize {
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
