package apps.nexthunter.com.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

@TargetApi(16)
class NotificationBuilderJellybean extends NotificationBuilderIcs {

    @Override
    public NotificationBuilder addAction(int icon, int titleId, PendingIntent intent) {
        builder.addAction(icon, context.getString(titleId), intent);
        return this;
    }

    public NotificationBuilderJellybean(Context context) {
        super(context);
    }

    @Override
    public NotificationBuilder setTitle(String title) {
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        return super.setTitle(title);
    }
}
