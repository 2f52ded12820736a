/*
 * Adds action buttons and an explicit default priority on API 16 and up, on top of the ICS
 * builder.
 */
package apps.nexthunter.com.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
class NotificationBuilderJellybean extends NotificationBuilderIcs {

    @Override
    public NotificationBuilder addAction(int icon, int titleId, PendingIntent intent) {
        // Resolves the title resource to text, because the builder's addAction takes a String.
        builder.addAction(icon, context.getString(titleId), intent);
        return this;
    }

    public NotificationBuilderJellybean(Context context) {
        super(context);
    }

    @Override
    public NotificationBuilder setTitle(String title) {
        // The priority is set every time a title is set, so it is always applied before build in
        // the usual show chain.
        builder.setPriority(Notification.PRIORITY_DEFAULT);
        return super.setTitle(title);
    }
}
