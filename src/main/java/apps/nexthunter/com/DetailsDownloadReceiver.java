/*
 * Listens, while a details screen is open, for DownloadManager's completion and cancellation
 * broadcasts. When one may concern the screen's package, it asks the screen to redraw its buttons.
 * Registration happens in the constructor, so building the object is enough to start receiving;
 * DownloadState decides which downloads belong to the package.
 */
package apps.nexthunter.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import apps.nexthunter.com.download_pr.DownloadManager;

/**
 * Redraws the details screen's buttons when one of its package's downloads ends or any download
 * is cancelled. It registers itself; DetailsActivity unregisters it.
 */
public class DetailsDownloadReceiver extends BroadcastReceiver {

    private final DetailsActivity activity;
    private final String packageName;

    public DetailsDownloadReceiver(DetailsActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_CANCELLED);
        // From Android 13 a dynamic receiver can be marked not exported, which keeps broadcasts
        // from other apps out; earlier versions have no such flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(this, filter);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Null comes back when DownloadManager no longer lists the id, and the check below then
        // redraws anyway rather than miss a change.
        DownloadManager.Download download = DownloadManager.getDownload(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
        // A cancelled download has already left the list, so it cannot be told apart.
        if (null == download || DownloadState.get(packageName).getDownloads().contains(download)) {
            activity.redrawButtons();
        }
    }
}
