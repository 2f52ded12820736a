/*
 * Picks a patcher for an app from the patch format recorded in DownloadState under its package
 * name: GZIPPED_BSDIFF yields BSDiff, any other format GDiff.
 */
package apps.nexthunter.com.delta;

import android.content.Context;

import apps.nexthunter.com.DownloadState;
import apps.nexthunter.com.model.App;

public class PatcherFactory {
    static public Patcher get(Context context, App app) {
        switch (DownloadState.get(app.getPackageName()).getPatchFormat()) {
            case GZIPPED_BSDIFF:
                return new BSDiff(context, app);
            default:
                return new GDiff(context, app);
        }
    }
}
