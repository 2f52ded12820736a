/*
 * getResult maps each user-installed package name to its installed version code and sends all the
 * names in one bulkDetails request. It keeps each app whose Play version code is higher and that
 * VersionIgnoreManager allows. onPostExecute posts a single notification giving the count.
 * setForceUpdate must be called before execution to take effect.
 */
package apps.nexthunter.com.task.playstore;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import apps.nexthunter.com.R;
import apps.nexthunter.com.VersionIgnoreManager;
import apps.nexthunter.com.YalpStoreApplication;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.AppBuilder;
import apps.nexthunter.com.notification.NotificationManagerWrapper;

import com.github.lordator.playstoreapi.BulkDetailsEntry;
import com.github.lordator.playstoreapi.GooglePlayAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds the installed apps (not system ones) that Google Play has a newer version of, leaving out
 * versions the user chose to ignore, and tells of them in a notification that opens the app.
 * While a background update runs, only a forced check goes ahead.
 */
public class BackgroundUpdatableAppsTask extends PlayStoreTask<List<App>> {

    private boolean forceUpdate;

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    @Override
    protected List<App> getResult(GooglePlayAPI api, String... arguments) throws IOException {
        List<App> updatable = new ArrayList<>();
        // Returning an empty list here makes onPostExecute skip the notification, so a skipped
        // check shows nothing.
        if (!forceUpdate && ((YalpStoreApplication) context.getApplicationContext()).isBackgroundUpdating()) {
            return updatable;
        }
        Map<String, Integer> installed = new HashMap<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            // Packages with FLAG_SYSTEM are left out, so they are neither sent to Play nor offered
            // as updates.
            if ((info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                installed.put(info.packageName, info.versionCode);
            }
        }
        VersionIgnoreManager ignoreManager = new VersionIgnoreManager(context);
        // A single request covers every key in the map. Entries that come back without a document
        // are skipped.
        for (BulkDetailsEntry entry : api.bulkDetails(new ArrayList<>(installed.keySet())).getEntryList()) {
            if (!entry.hasDoc()) {
                continue;
            }
            App app = AppBuilder.build(entry.getDoc());
            // For example, installed version 40 and Play version 42 add the app if the ignore
            // manager allows 42; an equal or lower code never does. The installed code is looked
            // up by the package name Play reports.
            if (app.getVersionCode() > installed.get(app.getPackageName())
                    && ignoreManager.isUpdatable(app.getPackageName(), app.getVersionCode())) {
                updatable.add(app);
            }
        }
        return updatable;
    }

    @Override
    protected void onPostExecute(List<App> apps) {
        super.onPostExecute(apps);
        if (apps == null || apps.isEmpty()) {
            return;
        }
        // The launch intent of this app opens its main screen when the notification is tapped. The
        // count fills the text, for example 3 apps.
        new NotificationManagerWrapper(context).show(
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()),
                context.getString(R.string.play_updates_title),
                context.getString(R.string.play_updates_text, apps.size()));
    }
}
