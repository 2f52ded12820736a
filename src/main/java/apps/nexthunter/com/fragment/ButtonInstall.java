/*
 * The details screen's install button, shown while a successful APK download of the package is
 * still on disk and the app is still installable. A click hands that file to
 * GlobalDownloadReceiver.install.
 */
package apps.nexthunter.com.fragment;

import android.view.View;

import apps.nexthunter.com.DownloadState;
import apps.nexthunter.com.GlobalDownloadReceiver;
import apps.nexthunter.com.R;
import apps.nexthunter.com.YalpStoreActivity;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.model.App;

import java.io.File;

public class ButtonInstall extends Button {

    public ButtonInstall(YalpStoreActivity activity, App app) {
        super(activity, app);
    }

    @Override
    protected View getButton() {
        return activity.findViewById(R.id.install);
    }

    /**
     * Shown once the APK is downloaded, while the app is not installed at that version or newer.
     */
    @Override
    protected boolean shouldBeVisible() {
        return ButtonDownload.isInstallable(activity, app) && null != getApk(app.getPackageName());
    }

    @Override
    protected void onButtonClick(View button) {
        GlobalDownloadReceiver.install(activity, getApk(app.getPackageName()));
    }

    /**
     * The package's downloaded APK, "<package>-<version>", or null.
     */
    static File getApk(String packageName) {
        for (DownloadManager.Download download : DownloadState.get(packageName).getDownloads()) {
            File file = download.getFile();
            // The "<package>-" prefix tells the APK apart from the package's OBB files, named
            // "main.<version>.<package>.obb". A file deleted since its download counts as absent,
            // so the download button shows again.
            if (download.getStatus() == DownloadManager.STATUS_SUCCESSFUL && file.getName().startsWith(packageName + "-") && file.exists()) {
                return file;
            }
        }
        return null;
    }
}
