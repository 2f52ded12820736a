/*
 * Extends the Honeycomb builder so progress is shown with the framework's own bar.
 */
package apps.nexthunter.com.notification;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class NotificationBuilderIcs extends NotificationBuilderHoneycomb {

    @Override
    public NotificationBuilder setProgress(int max, int progress) {
        // The false argument makes the bar determinate. Because super is not called, the base
        // class progress handling is skipped.
        builder.setOngoing(true)
                .setOnlyAlertOnce(true)
                .setProgress(max, progress, false)
        ;
        return this;
    }

    public NotificationBuilderIcs(Context context) {
        super(context);
    }
}
