/*
 * Gives the one folder that the download and copy code write APKs into.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded APK and OBB files go.
 */
public class Paths {

    /**
     * The app's Downloads folder on external storage, writable without a permission. Callers
     * create it when missing and check that it is writable.
     */
    public static File getYalpPath(Context context) {
        // Returns null when shared storage is not available, so callers can get no folder at all.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
