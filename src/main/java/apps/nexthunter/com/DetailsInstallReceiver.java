/*
 * Listens for package added, replaced and removed broadcasts while a details screen is open. It
 * redraws the screen's buttons only when the broadcast names that screen's package. The
 * constructor registers it.
 */
package apps.nexthunter.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Redraws the details screen's buttons when its package is installed, updated or removed. It
 * registers itself; DetailsActivity unregisters it.
 */
public class DetailsInstallReceiver extends BroadcastReceiver {

    private final DetailsActivity activity;
    private final String packageName;

    public DetailsInstallReceiver(DetailsActivity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName;
        IntentFilter filter = new IntentFilter();
        // Package broadcasts carry a "package:" URI, and a filter without a data scheme does not
        // match intents that have data, so without this line nothing would arrive.
        filter.addDataScheme("package");
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        activity.registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // For "package:com.example.app" the scheme-specific part is "com.example.app", which is
        // compared with the screen's package name.
        if (null != intent.getData() && packageName.equals(intent.getData().getSchemeSpecificPart())) {
            activity.redrawButtons();
        }
    }
}
