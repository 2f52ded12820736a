/*
 * Hands MyFirebaseMessagingService a hand-built MESSAGING_EVENT intent, in the form Firebase
 * delivers a message, and checks that exactly one notification is posted from it. That
 * notification takes its title from the message, and the activity its tap opens is chosen by the
 * extras. The tap intent is read back out of the notification's PendingIntent through
 * Robolectric's shadow.
 */
package apps.nexthunter.com.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.firebase.MyFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void messageBecomesANotificationThatOpensItsApp() {
        // The title appears both under the gcm.notification key and as a data extra. Type "detail"
        // with package_name is what sends the tap to DetailActivity.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "Street Racer 2.5")
                .putExtra("title", "Street Racer 2.5").putExtra("content", "Night tracks are here")
                .putExtra("type", "detail").putExtra("package_name", "org.stubgames.racer");
        // create followed by startCommand delivers the intent as one onStartCommand call, with
        // flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A size of exactly 1 also shows that the message did not post a second notification.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Street Racer 2.5", notification.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DetailActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("org.stubgames.racer", tap.getStringExtra("package_name"));
    }
}
