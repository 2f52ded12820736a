/*
 * Replaces a static Typeface field, looked up by name through reflection, with a face loaded from
 * the app's assets. Only code that reads that field after the swap gets the new face, so the call
 * has to come before views pick their typefaces.
 */
package apps.nexthunter.com.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * Swaps one of Typeface's built-in faces (e.g. "MONOSPACE") for a font from the assets, so every
 * view using that face draws with it.
 */
public class FonOverride {

    public static void setDefaultFont(Context context, String staticTypefaceFieldName, String fontAssetName) {
        // The asset is loaded before the try, so a failure to load the font is not caught by the
        // handler below.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), fontAssetName);
        try {
            Field field = Typeface.class.getDeclaredField(staticTypefaceFieldName);
            field.setAccessible(true);
            // The receiver is null because the field is static.
            field.set(null, typeface);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // The platform keeps its own face; the app still starts.
            Log.e("FonOverride", "Could not replace " + staticTypefaceFieldName, e);
        }
    }
}
