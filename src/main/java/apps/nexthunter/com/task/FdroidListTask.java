/*
 * Scans the installed packages in the background and adds each one whose recorded installer is
 * F-Droid to the shared static set in YalpStoreApplication. The task returns nothing, so callers
 * see the result only by reading that set after it ends.
 */
package apps.nexthunter.com.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import apps.nexthunter.com.YalpStoreApplication;

/**
 * Collects the installed packages that F-Droid installed into YalpStoreApplication.fdroidPackageNames.
 */
public class FdroidListTask extends AsyncTask<Void, Void, Void> {

    private static final String FDROID_PACKAGE_NAME = "org.fdroid.fdroid";

    private final Context context;

    public FdroidListTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PackageManager pm = context.getPackageManager();
        for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
            // getInstallerPackageName can return null for packages with no recorded installer.
            // Calling equals on the constant keeps that case from throwing.
            if (FDROID_PACKAGE_NAME.equals(pm.getInstallerPackageName(packageInfo.packageName))) {
                YalpStoreApplication.fdroidPackageNames.add(packageInfo.packageName);
            }
        }
        return null;
    }
}
