/*
 * The details screen's download button for one app, visible while the app can be installed,
 * nothing of it runs and no APK waits to install. A click runs download, which checks permissions,
 * then either buys a Play link through PurchaseTask or goes straight to the own-server path. Both
 * paths hand their links to DetailsActivity's CallBackdownload, which queues them. isInstallable
 * is shared with ButtonInstall.
 */
package apps.nexthunter.com.fragment;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import apps.nexthunter.com.DetailsActivity;
import apps.nexthunter.com.DownloadState;
import apps.nexthunter.com.R;
import apps.nexthunter.com.YalpStoreActivity;
import apps.nexthunter.com.YalpStorePermissionManager;
import apps.nexthunter.com.callback.GetLinkDownloadCallback;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.network.CheckPermissionResult;
import apps.nexthunter.com.network.GpPermission;
import apps.nexthunter.com.task.playstore.PurchaseTask;
import apps.nexthunter.com.util.TinDB;

import com.github.lordator.playstoreapi.AndroidAppDeliveryData;
import com.github.lordator.playstoreapi.AppFileMetadata;

public class ButtonDownload extends Button {

    /**
     * The details screen's hooks that queue a link; every path through download ends in one of
     * them.
     */
    private DetailsActivity.CallBackdownload callBackdownload;

    public ButtonDownload(YalpStoreActivity activity, App app, DetailsActivity.CallBackdownload callBackdownload) {
        super(activity, app);
        this.callBackdownload = callBackdownload;
    }

    @Override
    protected View getButton() {
        return activity.findViewById(R.id.download);
    }

    /**
     * Shown while the app can be installed, none of its downloads runs and no downloaded APK
     * waits for the install button.
     */
    @Override
    protected boolean shouldBeVisible() {
        return isInstallable(activity, app) && DownloadState.get(app.getPackageName()).isEverythingFinished()
                && null == ButtonInstall.getApk(app.getPackageName());
    }

    @Override
    protected void onButtonClick(View button) {
        download();
    }

    /**
     * Asks for the storage permission first (its answer calls this again), then for the Google
     * account when no Play token is stored (its answer reaches DetailsActivity.onActivityResult).
     * With the Play flow on ("gp_enable") the Play link is bought; otherwise, or when Play gives
     * no link, the own server's link is used.
     */
    public void download() {
        if (!new YalpStorePermissionManager(activity).checkPermission()) {
            return;
        }
        GpPermission.checkGoogleAuthPermission(activity, new CheckPermissionResult() {
            @Override
            public void onResult(boolean isPermissionResult) {
                // Read at click time, so a change of the setting applies on the next click.
                if (new TinDB(activity).getBoolean("gp_enable")) {
                    ((DetailsActivity) activity).showProgressDialogGetlinkDownload();
                    // Runs on its own; its result arrives in the callback that getPurchaseTask
                    // sets.
                    getPurchaseTask().execute();
                } else {
                    callBackdownload.callbackDownloadButton();
                }
            }
        });
    }

    private PurchaseTask getPurchaseTask() {
        PurchaseTask purchaseTask = new PurchaseTask();
        purchaseTask.setApp(app);
        purchaseTask.setContext(activity.getApplicationContext());
        purchaseTask.setGetLinkDownloadCallback(new GetLinkDownloadCallback() {
            @Override
            public void getLinkDownloadSuccess(AndroidAppDeliveryData data) {
                // The OBB files go first, since queueing the APK closes the screen. The file's
                // name rides after "@", e.g. "<url>@main.12.com.example.obb".
                for (AppFileMetadata file : data.getAdditionalFileList()) {
                    // Only type 0 files are queued, named as main OBBs: file version 12 of
                    // com.example gives "main.12.com.example.obb".
                    if (file.getFileType() == 0) {
                        callBackdownload.callBackObb(file.getDownloadUrl() + "@main." + file.getVersionCode() + "." + app.getPackageName() + ".obb",
                                app.getDisplayName(), app.getVersionCode(), app.getPackageName());
                    }
                }
                callBackdownload.callBack(data.getDownloadUrl(), app.getDisplayName(), app.getVersionCode(), app.getPackageName());
            }

            @Override
            public void getLinkDownloadError() {
                // An empty link makes callBack fall back to the own server.
                callBackdownload.callBack("", app.getDisplayName(), app.getVersionCode(), app.getPackageName());
            }
        });
        return purchaseTask;
    }

    /**
     * True when the app is not installed or is installed at an older version.
     */
    static boolean isInstallable(Context context, App app) {
        try {
            // Installed at 11 and offered at 12 gives true; installed at 12 gives false.
            return context.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode < app.getVersionCode();
        } catch (PackageManager.NameNotFoundException e) {
            // The package is not installed at all.
            return true;
        }
    }
}
