/*
 * Copies an installed app's APK. The package manager supplies the version code and the path of the
 * installed file, the target goes into the Paths folder, and the bytes are streamed across in 64
 * KiB blocks. Any failure logs a warning and deletes the target.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import apps.nexthunter.com.model.App;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an installed app's APK into the downloads folder as "<package>-<versionCode>.apk".
 */
public class InstalledApkCopier {

    private final Context context;

    public InstalledApkCopier(Context context) {
        this.context = context;
    }

    /**
     * False when the app is not installed or the copy fails; no partial copy is left then.
     */
    public boolean copy(App app) {
        File destination = null;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            File folder = Paths.getYalpPath(context);
            // The mkdirs result is not checked; if the folder cannot be made, opening the output
            // stream fails and the copy returns false.
            folder.mkdirs();
            // Example: package "com.foo" at version 57 becomes "com.foo-57.apk", and an earlier
            // copy of the same version is overwritten.
            destination = new File(folder, app.getPackageName() + "-" + info.versionCode + ".apk");
            // sourceDir is the path of the base APK the system installed.
            InputStream in = new FileInputStream(info.applicationInfo.sourceDir);
            OutputStream out = new FileOutputStream(destination);
            try {
                byte[] buffer = new byte[65536];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
            return true;
        } catch (PackageManager.NameNotFoundException | IOException e) {
            Log.w(getClass().getSimpleName(), "Could not copy the APK of " + app.getPackageName() + ": " + e.getMessage());
            // Null when getPackageInfo failed, before any file was opened.
            if (null != destination) {
                destination.delete();
            }
            return false;
        }
    }
}
