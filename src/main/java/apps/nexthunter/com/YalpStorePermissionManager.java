/*
 * Wraps the one runtime permission that downloads use: checkPermission either confirms it or
 * starts the system request, and isGranted lets the activity recognise and read the answer in
 * onRequestPermissionsResult.
 */
package apps.nexthunter.com;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Asks for the storage permission that downloads need.
 */
public class YalpStorePermissionManager {
    /**
     * Ties the answer back to this class's request; isGranted rejects results that carry any other
     * code.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 8552;

    private final Activity activity;

    public YalpStorePermissionManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * True when storage may be written. Otherwise asks for the permission, whose answer reaches
     * the activity's onRequestPermissionsResult, and gives false.
     */
    public boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_CODE);
        return false;
    }

    /**
     * True for the answer to checkPermission's request when it was granted.
     */
    public static boolean isGranted(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is read, because just one permission is requested; an empty array,
        // as after a cancelled request, gives false.
        return requestCode == PERMISSIONS_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}
