/*
 * Turns each incoming Firebase Cloud Messaging push into a system notification. onMessageReceived
 * reads title, content, type, url and package_name from the data map and passes them to
 * sendNotification. sendNotification picks the tap action from type: an app detail screen, a
 * browser link, a Play Store page, an immediate background download, or the splash screen. Every
 * notification goes on one channel under id 0, so a new push replaces the one still showing.
 */
package apps.nexthunter.com.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.MainActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.SplashActivity;
import apps.nexthunter.com.task.appvn.DownloadTask;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage RemoteMessage object.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages that carry a notification payload are handled, and a data-only message is
        // dropped, even though every field used below is read from the data map rather than from
        // the notification part.
        if (remoteMessage.getNotification() != null) {
            Log.e(TAG, "firebase: " + remoteMessage.getData());
            // A key missing from the map gives null here; sendNotification treats a null url or
            // package_name as empty and keeps its fallback tap action.
            Map<String, String> data = remoteMessage.getData();
            String title = data.get("title");
            String type = data.get("type");
            String packageName = data.get("package_name");
            String content = data.get("content");
            String url = data.get("url");
            sendNotification(title, content, type, url, packageName);
        }

    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        // The token is only logged; nothing in this class sends it anywhere.
        Log.e("token", "token firebase = " + s);
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     * <p>
     * detail = detail app
     * download = download app
     * open_gp = GooglePlay
     * link = open url
     *
     * @param title       Title name of Notification
     * @param content     Content name of Notification
     * @param type        Type id with type
     * @param url         Link to open or download
     * @param packageName Package name of the app
     */
    private void sendNotification(String title, String content, String type, String url, String packageName) {
        // The default tap action opens MainActivity, with CLEAR_TOP bringing an existing instance
        // forward and removing activities above it. It stays in place for the download type, and
        // when a detail, link or open_gp push lacks the field it needs.
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every PendingIntent here uses request code 0 and FLAG_ONE_SHOT, so the chosen action can
        // fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);
        if ("detail".equals(type)) {
            //Detail
            if (!TextUtils.isEmpty(packageName)) {
                Intent intent_pop = new Intent(getApplicationContext(), DetailActivity.class);
                intent_pop.putExtra("package_name", packageName);
                pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent_pop, PendingIntent.FLAG_ONE_SHOT);
            }
        } else if ("link".equals(type)) {
            //Link
            if (!TextUtils.isEmpty(url)) {
                Log.e("open", "open link 4 = " + url);
                pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), PendingIntent.FLAG_ONE_SHOT);
            }
        } else if ("open_gp".equals(type)) {
            //GooglePlay
            if (!TextUtils.isEmpty(packageName))
                pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), PendingIntent.FLAG_ONE_SHOT);
        } else if ("download".equals(type)) {
            // The download starts as soon as the push arrives, not when the user taps, and runs
            // with its progress display turned off; tapping the notification still opens
            // MainActivity.
            if (!TextUtils.isEmpty(url)) {
                DownloadTask downloadTask = new DownloadTask(this);
                downloadTask.isShowProgress(false);
                downloadTask.execute(url);
            }
        } else {
            // Any type not matched above, including a missing one, opens SplashActivity.
            pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, new Intent(this, SplashActivity.class), PendingIntent.FLAG_ONE_SHOT);
        }
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_stat_apptoko)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating a channel whose id already exists leaves the existing channel in place,
            // so this can run on every push.
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Apptoko",
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // The fixed id 0 makes each new push replace the notification already shown instead of
        // stacking a new one.
        notificationManager.notify(0, notificationBuilder.build());
    }
}
