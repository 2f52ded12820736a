/*
 * Shows a toast, either from a string resource for the short duration or from text for the long
 * duration.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.widget.Toast;

public class ContextUtil {

    public static void toast(Context context, int stringId) {
        Toast.makeText(context, stringId, Toast.LENGTH_SHORT).show();
    }

    public static void toastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
