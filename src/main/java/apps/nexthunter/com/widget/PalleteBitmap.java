/*
 * Holds the decoded bitmap in a public final field, which PaletteBitmapTranscoder reads for size
 * and recycling.
 */
package apps.nexthunter.com.widget;

import android.graphics.Bitmap;

/**
 * The bitmap that PaletteBitmapTranscoder hands to a Glide target.
 */
public class PalleteBitmap {
    public final Bitmap bitmap;

    public PalleteBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
