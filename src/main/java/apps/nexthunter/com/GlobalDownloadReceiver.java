/*
 * Handles DownloadManager's completion broadcasts. When a download finished successfully and its
 * file is a zip with a manifest entry, it starts the package installer through an ACTION_VIEW
 * intent. isApk and install are static and can be called without a receiver instance.
 */
package apps.nexthunter.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import apps.nexthunter.com.download_pr.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Starts the installer for each APK that DownloadManager finishes. OBB and data files stay where
 * they landed.
 */
public class GlobalDownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action that reaches this receiver is ignored.
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        DownloadManager.Download download = DownloadManager.getDownload(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
        // A failed or cancelled download, or an id DownloadManager no longer lists, starts
        // nothing.
        if (null != download && download.getStatus() == DownloadManager.STATUS_SUCCESSFUL && isApk(download.getFile())) {
            install(context, download.getFile());
        }
    }

    /**
     * APK file names carry no extension here, so an APK is told by its content: a zip holding
     * AndroidManifest.xml.
     */
    static boolean isApk(File file) {
        try {
            // A file that is not a zip, or cannot be read, throws an IOException here and counts
            // as not an APK.
            ZipFile zip = new ZipFile(file);
            boolean apk = null != zip.getEntry("AndroidManifest.xml");
            zip.close();
            return apk;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * From Android 7 on the file is handed over through the app's FileProvider.
     */
    public static void install(Context context, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android 7, handing a file: URI to another app throws FileUriExposedException. So a
        // content URI is made from the provider whose authority is the package name plus
        // ".fileprovider", which must match the manifest.
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk)
                : Uri.fromFile(apk);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context may be a receiver's rather than an activity's;
        // the read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
