/*
 * Static helpers with no shared state. They format sizes and Unix-second times, query the package
 * manager, start system activities for links and uninstalls, and read internal-storage figures
 * through StatFs. All three storage methods measure the data directory and pass their byte counts
 * through bytesIntoHumanReadable.
 */
package apps.nexthunter.com.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Package, link, size and date helpers used by the screens.
 */
public class Utils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    /**
     * Sizes in steps of 1024 with at most one decimal, e.g. 512 gives "512 B", 1536 gives
     * "1.5 KB" and 5242880 gives "5 MB".
     */
    public static String bytesIntoHumanReadable(long bytes) {
        // Trace for 1536: it is at least 1024, so it is divided once to 1.5 with unit 1 (KB). The
        // loop stops at TB, so larger sizes stay in TB with a value above 1024.
        double value = bytes;
        int unit = 0;
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US fixes the decimal separator as "."; "#.#" drops a trailing ".0", so 5.0 prints
        // as "5".
        return new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(value) + " " + UNITS[unit];
    }

    /**
     * Any package the package manager can resolve counts as installed; only NameNotFoundException
     * is turned into false.
     */
    public static boolean isInstall(String packageName, Context context) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 0 when the package is not installed.
     */
    public static int getVersionCodeFromPkn(String packageName, Context context) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static void openLink(String link, Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Without FLAG_ACTIVITY_NEW_TASK, starting an activity from a context that is not an
        // Activity (such as the Application) fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Asks the system to uninstall the package; the user confirms.
     */
    public static void uninstallAPK(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A time in Unix seconds as "dd/MM/yyyy HH:mm"; any other text is given back unchanged.
     */
    public static String convertToDate(String time) {
        // Null, "" and text with any non-digit, such as "-5" or "1.5", take this path and come
        // back as given.
        if (TextUtils.isEmpty(time) || !TextUtils.isDigitsOnly(time)) {
            return time;
        }
        // Seconds are multiplied by 1000 because Date takes milliseconds; SimpleDateFormat formats
        // in the device's default time zone.
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US).format(new Date(Long.parseLong(time) * 1000));
    }

    public static String getTotalInternalMemorySize() {
        return bytesIntoHumanReadable(internal().getTotalBytes());
    }

    public static String getUseInternalMemorySize() {
        StatFs statFs = internal();
        // Used space is the total minus what is available to the app, not minus the free block
        // count.
        return bytesIntoHumanReadable(statFs.getTotalBytes() - statFs.getAvailableBytes());
    }

    /**
     * Share of internal storage still free, 0 to 100.
     */
    public static double getPercentAvaiable() {
        StatFs statFs = internal();
        // Multiplying by 100.0 forces double arithmetic, so a long-by-long division does not
        // truncate the share to 0.
        return statFs.getAvailableBytes() * 100.0 / statFs.getTotalBytes();
    }

    private static StatFs internal() {
        return new StatFs(Environment.getDataDirectory().getPath());
    }
}
