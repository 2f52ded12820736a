/*
 * Exercises the settings screens. The proxy preferences set NetCipher's process-wide proxy, which
 * AppvnApi calls go through. A language choice is stored and then restarts the app through
 * System.exit and a SplashActivity intent. The update-check switch schedules a daily alarm, and
 * firing that alarm posts an updates notification. NotificationManagerWrapper posts at default
 * priority. Process-wide state that a test changes, namely NetCipher's proxy and the security
 * manager, is put back by the end of that same test.
 */
package apps.nexthunter.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.widget.CheckBox;

import apps.nexthunter.com.MainActivity;
import apps.nexthunter.com.PreferenceActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.SettingActivity;
import apps.nexthunter.com.SplashActivity;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.Ui;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.notification.NotificationManagerWrapper;
import apps.nexthunter.com.util.LocaleHelper;

import info.guardianproject.netcipher.NetCipher;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.security.Permission;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void proxySettingRoutesTheServerCallsThroughTheProxy() throws Exception {
        int closedPort;
        // Binding to port 0 takes a free port, and closing the socket leaves that port known and
        // closed, so any connection through a proxy there is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PreferenceActivity settings = Robolectric.buildActivity(PreferenceActivity.class).setup().get();
        // Before the preferences change, no proxy is set at all.
        assertNull(NetCipher.getProxy());
        ((EditTextPreference) settings.findPreference("PREFERENCE_PROXY_HOST")).setText("127.0.0.1");
        ((EditTextPreference) settings.findPreference("PREFERENCE_PROXY_PORT")).setText(String.valueOf(closedPort));
        ((CheckBoxPreference) settings.findPreference("PREFERENCE_ENABLE_PROXY")).setChecked(true);

        // Once the host and port are filled in, checking the enable box installs an HTTP proxy
        // that points at the closed port.
        Proxy proxy = NetCipher.getProxy();
        assertEquals(Proxy.Type.HTTP, proxy.type());
        assertEquals(closedPort, ((InetSocketAddress) proxy.address()).getPort());
        try {
            // blockingFirst rethrows a failed call as a RuntimeException. A result here means the
            // request went straight to the stub server.
            AppvnApi.getTop("0", "1", 4).blockingFirst();
            fail("the call went around the proxy");
        } catch (RuntimeException expected) {
        }

        ((CheckBoxPreference) settings.findPreference("PREFERENCE_ENABLE_PROXY")).setChecked(false);
        assertNull(NetCipher.getProxy());
        // Clearing the box removes the proxy, and the same call then reaches the stub directly;
        // the stub's data array holds one entry.
        assertEquals(1, AppvnApi.getTop("0", "1", 4).blockingFirst().getAsJsonObject().getAsJsonArray("data").size());
    }

    @Test
    public void languageChoiceIsKeptAndTheAppRestartsFromTheSplash() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.vLanguage).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Whatever security manager is in place is kept here so the finally block can put it back.
        SecurityManager none = System.getSecurityManager();
        // The app ends its process to restart. This manager allows every permission but turns
        // System.exit into a SecurityException that the test can catch.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            // The positive button applies the choice in the dialog; idling runs the posted work
            // that stores the language and calls exit.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            fail("the app did not end to restart");
        } catch (SecurityException exit) {
            // The message carries the exit status, so this checks that the app exits with status
            // 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(none);
        }
        assertEquals("id", LocaleHelper.getLanguage(app));
        Intent restart = shadowOf(settings).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // The AND keeps only the CLEAR_TASK bit, so any other flags on the restart intent do not
        // matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A MainActivity started after the restart reads the stored language into the first locale
        // of its configuration.
        assertEquals("id", main.getResources().getConfiguration().getLocales().get(0).toLanguageTag());
    }

    @Test
    public void checkedUpdateCheckRunsWhenDueAndTellsOfNewerVersions() throws Exception {
        Ui.playToken(app);
        PackageInfo racer = new PackageInfo();
        racer.packageName = "org.stubgames.racer";
        // The installed version 24 is older than the catalog's 25, which makes exactly one update
        // available.
        racer.versionCode = 24;
        shadowOf(app.getPackageManager()).installPackage(racer);

        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.vCheckUpdate).performClick();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Sending the alarm's PendingIntent runs the scheduled check at once instead of after the
        // one-day interval.
        ShadowAlarmManager.ScheduledAlarm due = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, due.getIntervalMs());
        due.operation.send();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The check runs off the main thread, so the test polls until the notification is posted.
        Ui.waitFor(() -> shadowOf(notifications).size() == 1);
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        // The count of 1 in the text is the single app found to be older than the catalog.
        assertEquals(app.getString(R.string.play_updates_text, 1), notification.extras.getString(Notification.EXTRA_TEXT));
        // A fresh activity shows the box checked, so the choice was stored and not only kept in
        // the first activity's view.
        CheckBox check = Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.cbCheckUpdate);
        assertTrue(check.isChecked());
    }

    @Test
    public void notificationTakesTheDefaultPriority() {
        new NotificationManagerWrapper(app).show(new Intent(), app.getString(R.string.play_updates_title), "1");
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(Notification.PRIORITY_DEFAULT, shadowOf(notifications).getAllNotifications().get(0).priority);
    }
}
