/*
 * The details screen's cancel button for one app, visible while DownloadState reports an
 * unfinished download of its package, and cancelling those downloads on a click.
 */
package apps.nexthunter.com.fragment;

import android.view.View;

import apps.nexthunter.com.DownloadState;
import apps.nexthunter.com.R;
import apps.nexthunter.com.YalpStoreActivity;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.model.App;

public class ButtonCancel extends Button {

    public ButtonCancel(YalpStoreActivity activity, App app) {
        super(activity, app);
    }

    @Override
    protected View getButton() {
        return activity.findViewById(R.id.cancel);
    }

    /**
     * Shown while any of the app's downloads (APK, data or OBB) runs.
     */
    @Override
    protected boolean shouldBeVisible() {
        return !DownloadState.get(app.getPackageName()).isEverythingFinished();
    }

    /**
     * Cancels every running download of the app; DetailsDownloadReceiver redraws the buttons when
     * DownloadService has stopped them.
     */
    @Override
    protected void onButtonClick(View button) {
        DownloadManager downloadManager = new DownloadManager(activity.getContentResolver(), activity.getPackageName());
        for (DownloadManager.Download download : DownloadState.get(app.getPackageName()).getDownloads()) {
            // Finished entries are skipped because cancel would drop them, and the install button
            // finds the APK through those entries.
            if (!download.isFinished()) {
                downloadManager.cancel(download.getId());
            }
        }
        // Hidden at once, without waiting for the service.
        button.setVisibility(View.GONE);
    }
}
