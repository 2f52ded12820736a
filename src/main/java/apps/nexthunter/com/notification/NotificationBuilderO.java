/*
 * On API 26 and up, makes sure the app's notification channel exists and tags every notification
 * with its id.
 */
package apps.nexthunter.com.notification;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.os.Build;

import apps.nexthunter.com.R;

@TargetApi(Build.VERSION_CODES.O)
class NotificationBuilderO extends NotificationBuilderJellybean {

    public NotificationBuilderO(Context context) {
        super(context);
        NotificationManager nm = (NotificationManager) context.getSystemService(Service.NOTIFICATION_SERVICE);
        String id = "apps.nexthunter.com";
        // The channel is created only when it is missing, named after the app and set to default
        // importance.
        if (null == nm.getNotificationChannel(id)) {
            NotificationChannel channel = new NotificationChannel(id, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            nm.createNotificationChannel(channel);
        }
        // Without a channel id, notifications on this API level would have no channel to post to.
        builder.setChannelId(id);
    }
}
