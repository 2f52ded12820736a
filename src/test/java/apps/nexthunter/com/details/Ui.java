package apps.nexthunter.com.details;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;

import java.util.concurrent.Callable;

/**
 * What the details tests share: waiting on the main looper, a signed-in user, granted storage, and
 * the process-wide download list.
 */
final class Ui {
    private Ui() {
    }

    /** Runs the main looper while io work finishes, until the condition holds or 10 s have gone. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("condition not reached");
            }
            Thread.sleep(20);
        }
    }

    /** Signs in through the server's wallet token exchange, as the login screen stores it. */
    static String signIn(Application app) {
        String token = AppvnApi.getAccessToken("wallet-details").blockingFirst().getAsJsonObject()
                .getAsJsonObject("data").get("user_access_token").getAsString();
        new TinDB(app).putString(Constants.APPVN_ACCESS_TOKEN, token);
        return token;
    }

    static void grantStorage(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS);
    }

    /** Downloads other tests left in this process: the finished leave the list, the rest are cancelled. */
    static void forgetDownloads(Application app) {
        DownloadManager manager = new DownloadManager(app.getContentResolver(), app.getPackageName());
        for (DownloadManager.Download download : DownloadManager.getDownloads()) {
            manager.cancel(download.getId());
        }
    }

    /** The queued (not cancelled) download of that file name, or null. */
    static DownloadManager.Download queued(String fileName) {
        for (DownloadManager.Download download : DownloadManager.getDownloads()) {
            if (download.getFile().getName().equals(fileName) && download.getStatus() != DownloadManager.STATUS_CANCELLED) {
                return download;
            }
        }
        return null;
    }
}
