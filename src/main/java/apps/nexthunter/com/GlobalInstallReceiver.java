/*
 * Receives package broadcasts and clears the affected package from YalpStoreApplication's pending
 * updates. Installs and updates use the two-argument call; removals use the one-argument call.
 */
package apps.nexthunter.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes a package off the application's pending-update list when it is installed, updated or
 * removed. The removal and the addition that make up an update count once, as the update.
 */
public class GlobalInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without a data URI there is no package name to act on.
        if (null == intent.getData()) {
            return;
        }
        String packageName = intent.getData().getSchemeSpecificPart();
        String action = intent.getAction();
        // During an update the system sends REMOVED and ADDED with EXTRA_REPLACING set before
        // REPLACED; skipping both leaves REPLACED as the one event that counts.
        boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        YalpStoreApplication application = (YalpStoreApplication) context.getApplicationContext();
        if (Intent.ACTION_PACKAGE_REPLACED.equals(action) || "ACTION_PACKAGE_REPLACED_NON_SYSTEM".equals(action)
                || (Intent.ACTION_PACKAGE_ADDED.equals(action) && !replacing)) {
            application.removePendingUpdate(packageName, true);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) && !replacing) {
            application.removePendingUpdate(packageName);
        }
    }
}
