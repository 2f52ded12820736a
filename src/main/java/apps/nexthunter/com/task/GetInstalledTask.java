/*
 * Lists user-installed packages off the main thread and reports them to a GetInstalledCallback.
 * getInstallStart runs on the main thread before the scan, doInBackground builds the Installed
 * rows, and getInstalledSuccess receives the whole list back on the main thread. Loading icons is
 * the costly step, and forUpdate skips it.
 */
package apps.nexthunter.com.task;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import apps.nexthunter.com.callback.GetInstalledCallback;
import apps.nexthunter.com.model.Installed;

import java.util.ArrayList;

/**
 * Reads the apps the user installed (system apps left out) as Installed rows. forUpdate: the list
 * only goes to the update check, so no icons are loaded.
 */
public class GetInstalledTask extends AsyncTask<Void, Void, ArrayList<Installed>> {

    private Context context;
    private GetInstalledCallback callback;
    private boolean forUpdate;

    public GetInstalledTask(Context context, GetInstalledCallback callback, boolean forUpdate) {
        // Keeps the application context so the running task does not hold an activity in memory.
        this.context = context.getApplicationContext();
        this.callback = callback;
        this.forUpdate = forUpdate;
    }

    @Override
    protected void onPreExecute() {
        callback.getInstallStart();
    }

    @Override
    protected ArrayList<Installed> doInBackground(Void... params) {
        PackageManager pm = context.getPackageManager();
        ArrayList<Installed> installeds = new ArrayList<>();
        for (PackageInfo info : pm.getInstalledPackages(0)) {
            // Entries without applicationInfo are skipped before their flags are read, which
            // avoids a null dereference. Entries with FLAG_SYSTEM set are preinstalled apps and
            // are skipped too.
            if (info.applicationInfo == null || (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            Installed installed = new Installed();
            installed.setName(info.applicationInfo.loadLabel(pm).toString());
            installed.setPackageName(info.packageName);
            installed.setVersionCode(info.versionCode);
            installed.setVersionName(info.versionName);
            if (!forUpdate) {
                installed.setIcon(info.applicationInfo.loadIcon(pm));
            }
            installeds.add(installed);
        }
        return installeds;
    }

    @Override
    protected void onPostExecute(ArrayList<Installed> installeds) {
        callback.getInstalledSuccess(installeds);
    }
}
