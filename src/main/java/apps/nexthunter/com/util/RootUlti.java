/*
 * Answers whether the device looks rooted. The build's tags are checked first, then a fixed list
 * of su paths, and the first hit returns true.
 */
package apps.nexthunter.com.util;

import android.os.Build;

import java.io.File;

/**
 * Tells whether the device looks rooted: a test-keys build or an su binary on a usual path.
 */
public class RootUlti {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/data/local/bin/su", "/data/local/xbin/su", "/data/local/su", "/su/bin/su"};

    public boolean isDeviceRooted() {
        // Build.TAGS can be null, which is why it is checked first; any tag string that contains
        // test-keys counts as rooted.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
