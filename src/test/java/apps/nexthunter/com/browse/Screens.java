package apps.nexthunter.com.browse;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

/** What the list and search screen tests share: waiting on io work, reading rows, login, downloads. */
public final class Screens {
    private Screens() {
    }

    /** Runs the main looper while io work finishes, until the condition holds or 10 s have gone. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) {
                fail("condition not reached");
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The text of view textId in every row the list's adapter has, bound one by one. */
    @SuppressWarnings("unchecked")
    public static List<String> rows(RecyclerView list, int textId) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            rows.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return rows;
    }

    /** The laid-out row at position, once it is there. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) throws Exception {
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Whether the activity has started the screen since last asked (the installer may come between). */
    public static boolean started(Activity activity, Class<?> screen) {
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Stores the server's user token, as LoginActivity does. */
    public static void logIn(Application app) {
        new TinDB(app).putString(Constants.APPVN_ACCESS_TOKEN, AppvnApi.getAccessToken("wallet-token").blockingFirst()
                .getAsJsonObject().getAsJsonObject("data").get("user_access_token").getAsString());
    }

    /** Runs the download service, as the system does once a screen (or the main screen) starts it. */
    public static void runDownloadService() {
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
    }

    public static void awaitDownload(File file) throws Exception {
        waitFor(() -> {
            for (DownloadManager.Download download : DownloadManager.getDownloads()) {
                if (download.getFile().equals(file) && download.getStatus() == DownloadManager.STATUS_SUCCESSFUL) {
                    return true;
                }
            }
            return false;
        });
        assertTrue(file.length() > 0);
    }
}
