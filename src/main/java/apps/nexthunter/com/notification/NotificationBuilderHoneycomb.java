/*
 * Adapts the framework Notification.Builder to the app's NotificationBuilder chain on API 11 and
 * up. The constructor sets the small icon and auto-cancel, and each setter forwards to the builder
 * and returns this so calls chain before build. Later API subclasses reuse the protected builder
 * field.
 */
package apps.nexthunter.com.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import apps.nexthunter.com.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
class NotificationBuilderHoneycomb extends NotificationBuilder {

    protected Notification.Builder builder;

    public NotificationBuilder setTitle(String title) {
        builder.setContentTitle(title);
        return this;
    }

    public NotificationBuilder setMessage(String message) {
        builder.setContentText(message);
        return this;
    }

    public NotificationBuilder setIntent(Intent intent) {
        builder.setContentIntent(getPendingIntent(intent));
        return this;
    }

    public Notification build() {
        // getNotification is the builder's output call for this API level.
        return builder.getNotification();
    }

    public NotificationBuilderHoneycomb(Context context) {
        super(context);
        builder = new Notification.Builder(context)
                .setSmallIcon(R.mipmap.icon_noti_white)
                .setAutoCancel(true)
        ;
    }

    @Override
    public NotificationBuilder setProgress(int max, int progress) {
        // Marks the notification ongoing and alerting only once, then passes the values on to the
        // base class.
        builder.setOngoing(true).setOnlyAlertOnce(true);
        return super.setProgress(max, progress);
    }
}
