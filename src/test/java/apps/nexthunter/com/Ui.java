/*
 * Static helpers for Robolectric screen tests. waitFor is the core: it turns the main looper while
 * real background threads work. The helpers around it read list rows, fake swipes, store sign-in
 * tokens, grant permissions, reset FileProvider's static roots and drive or inspect
 * DownloadManager's downloads between tests.
 */
package apps.nexthunter.com;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/**
 * What the screen tests share: waiting on io work, reading rows, sign-in, permissions and downloads.
 */
public final class Ui {
    private Ui() {
    }

    /** Runs the main looper while io work finishes, until the condition holds or 10 s have gone. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall-clock time, because the background work runs on real threads that
        // the paused looper does not control.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first lets results posted back to the main thread land before the condition
            // is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                // fail throws AssertionError, which ends the loop.
                fail("condition not reached");
            }
            // The short sleep gives background threads time to run between looper turns.
            Thread.sleep(20);
        }
    }

    /** The text of view textId in every row the list's adapter has, bound one by one. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list, int textId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Each position gets a freshly created and bound holder, so rows that are off screen
            // or not yet laid out are read as well.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return rows;
    }

    /** Pulls the list to refresh, as a swipe does: the spinner shows and the screen's listener runs. */
    public static void pull(SwipeRefreshLayout refresh) throws Exception {
        // The listener is read from the private field mListener because setRefreshing(true) only
        // shows the spinner and does not call the listener.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    }

    /** The laid-out row at position, once it is there. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) throws Exception {
        // The holder exists only after layout has reached that position; waitFor keeps turning the
        // looper until it does.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Whether the activity has started the screen since last asked (the installer may come between). */
    public static boolean started(Activity activity, Class<?> screen) {
        // getNextStartedActivity removes each intent as it returns it, so an intent looked at here
        // is gone for later calls.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            // Intents without a component, such as implicit ones for the installer, are skipped
            // without matching.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Signs in through the server's wallet token exchange, as the login screen stores it. */
    public static String signIn(Application app) {
        // blockingFirst waits for the first answer from the stub server. The token is read from
        // data.user_access_token in its JSON.
        String token = AppvnApi.getAccessToken("wallet").blockingFirst().getAsJsonObject()
                .getAsJsonObject("data").get("user_access_token").getAsString();
        // TinDB writes to the default preferences, where SecurePreferences readers find the token.
        new TinDB(app).putString(Constants.APPVN_ACCESS_TOKEN, token);
        return token;
    }

    /** Stores a Play token, as the account flow does. */
    public static void playToken(Application app) {
        // commit saves the token to disk before the next line runs.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("AUTH_TOKEN_PMS", "play-token").commit();
    }

    public static void grantStorage(Application app) {
        // The storage permissions are granted through the shadow application, with no dialog.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void grantStorageAndPhone(Application app) {
        // Also grants the phone-state and accounts permissions that screens needing a device or
        // account ask for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** FileProvider keeps the roots it read in a static map; each test has a new storage folder. */
    public static void forgetFileProviderRoots() throws Exception {
        // sCache is FileProvider's private static map of roots. Clearing it makes the next lookup
        // read the roots again for the current test's folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the download service, as the system does once a screen (or the main screen) starts it. */
    public static void runDownloadService() {
        // create and then startCommand with flags 0 and start id 1 run the same lifecycle calls
        // the system makes when the service is started.
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
    }

    /** Downloads other tests left in this process: the finished leave the list, the rest are cancelled. */
    public static void forgetDownloads(Application app) {
        // A new manager is made over the app's content resolver; getDownloads is static, so it
        // sees every download in the process.
        DownloadManager manager = new DownloadManager(app.getContentResolver(), app.getPackageName());
        for (DownloadManager.Download download : DownloadManager.getDownloads()) {
            manager.cancel(download.getId());
        }
    }

    /** The queued (not cancelled) download of that file name, or null. */
    public static DownloadManager.Download queued(String fileName) {
        for (DownloadManager.Download download : DownloadManager.getDownloads()) {
            // Downloads are matched by file name only; the first one that is not cancelled is
            // returned.
            if (download.getFile().getName().equals(fileName) && download.getStatus() != DownloadManager.STATUS_CANCELLED) {
                return download;
            }
        }
        return null;
    }

    public static void awaitDownload(File file) throws Exception {
        waitFor(() -> {
            for (DownloadManager.Download download : DownloadManager.getDownloads()) {
                // The file has to equal the download's file exactly, and the status has to be
                // STATUS_SUCCESSFUL.
                if (download.getFile().equals(file) && download.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                    return true;
                }
            }
            return false;
        });
        // A successful status with an empty file still fails the test.
        assertTrue(file.length() > 0);
    }
}
