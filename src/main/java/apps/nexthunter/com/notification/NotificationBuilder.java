/*
 * Abstract base for building one notification through chained setters that each return the
 * builder, ending in build(). Subclasses supply the title, message, intent and build steps.
 * Progress and actions have defaults here: progress falls back to percent text, and actions are
 * ignored.
 */
package apps.nexthunter.com.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * One notification being put together; NotificationManagerWrapper.getBuilder picks the subclass
 * for the running SDK.
 */
public abstract class NotificationBuilder {

    /**
     * Used by getPendingIntent to create the tap intent, and handed to the subclass's platform
     * builder.
     */
    protected Context context;

    public NotificationBuilder(Context context) {
        this.context = context;
    }

    public abstract NotificationBuilder setTitle(String title);

    public abstract NotificationBuilder setMessage(String message);

    public abstract NotificationBuilder setIntent(Intent intent);

    public abstract Notification build();

    /**
     * Where the builder draws no bar, the progress is shown as the message, in percent.
     */
    public NotificationBuilder setProgress(int max, int progress) {
        // Integer math, multiplying first: max 200 and progress 50 give 100*50/200 = 25, so the
        // message is "25%". A max of 0 or less gives an empty message instead of dividing by zero.
        // A progress above Integer.MAX_VALUE / 100 makes the product overflow.
        return setMessage(max > 0 ? 100 * progress / max + "%" : "");
    }

    /**
     * Action buttons need API 16; older builders leave them out.
     */
    public NotificationBuilder addAction(int icon, int titleId, PendingIntent intent) {
        return this;
    }

    protected PendingIntent getPendingIntent(Intent intent) {
        // Request code 0 with FLAG_UPDATE_CURRENT means intents that match under
        // Intent.filterEquals share one PendingIntent, and the newest call's extras replace the
        // older ones. FLAG_IMMUTABLE keeps the receiver from changing it.
        return PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
