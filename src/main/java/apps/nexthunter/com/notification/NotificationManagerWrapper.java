/*
 * Picks the newest NotificationBuilder subclass the running SDK supports and posts or cancels
 * notifications through the system manager. String ids become integer ids through hashCode.
 */
package apps.nexthunter.com.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;

public class NotificationManagerWrapper {

    protected Context context;
    protected NotificationManager manager;

    /**
     * Checks run from the highest level down, so each device gets the most specific builder.
     */
    public static NotificationBuilder getBuilder(Context context) {
        if (VERSION.SDK_INT >= VERSION_CODES.O) {
            return new NotificationBuilderO(context);
        } else if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
            return new NotificationBuilderJellybean(context);
        } else if (VERSION.SDK_INT >= VERSION_CODES.ICE_CREAM_SANDWICH) {
            return new NotificationBuilderIcs(context);
        } else if (VERSION.SDK_INT >= VERSION_CODES.HONEYCOMB) {
            return new NotificationBuilderHoneycomb(context);
        } else {
            return new NotificationBuilderLegacy(context);
        }
    }

    public NotificationManagerWrapper(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
    }

    public void show(Intent intent, String title, String text) {
        // The title doubles as the id, so a later notification with the same title replaces the
        // earlier one.
        show(title, getBuilder(context).setIntent(intent).setTitle(title).setMessage(text).build());
    }

    public void show(String id, Notification notification) {
        // Distinct ids with equal hash codes replace each other, and a null id throws
        // NullPointerException.
        manager.notify(id.hashCode(), notification);
    }

    public void cancel(String id) {
        // Pass the same string given to show, because only its hash code identifies the
        // notification.
        manager.cancel(id.hashCode());
    }
}
