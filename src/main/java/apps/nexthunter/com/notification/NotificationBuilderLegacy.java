/*
 * Builds notifications with NotificationCompat.Builder and wraps each setter so it returns this
 * wrapper for chaining. setProgress and addAction are not overridden, so progress shows as percent
 * text and actions are dropped.
 */
package apps.nexthunter.com.notification;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import apps.nexthunter.com.R;

/**
 * Before API 11 there is no Notification.Builder; the support library's builder stands in.
 */
class NotificationBuilderLegacy extends NotificationBuilder {

    /**
     * Created once in the constructor and filled by each setter. build() reads its current state,
     * so setters called after one build change the next one.
     */
    private NotificationCompat.Builder builder;

    public NotificationBuilderLegacy(Context context) {
        super(context);
        // The small icon is set up front because a notification cannot be shown without one.
        // Auto-cancel removes the notification once it is tapped.
        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.icon_noti_white)
                .setAutoCancel(true);
    }

    @Override
    public NotificationBuilder setTitle(String title) {
        builder.setContentTitle(title);
        return this;
    }

    @Override
    public NotificationBuilder setMessage(String message) {
        builder.setContentText(message);
        return this;
    }

    @Override
    public NotificationBuilder setIntent(Intent intent) {
        builder.setContentIntent(getPendingIntent(intent));
        return this;
    }

    @Override
    public Notification build() {
        return builder.build();
    }
}
