/*
 * Mostly thin pass-throughs to util.Utils, plus three helpers of its own: opening a package's Play
 * listing with a browser fallback, starting an installed package, and testing a boolean flag in a
 * parsed JSON reply. None of them keeps state.
 */
package apps.nexthunter.com;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import apps.nexthunter.com.util.Utils;

import com.google.gson.JsonElement;

/**
 * Helpers for the classes of this package; where util.Utils has the same job it does it.
 */
public class Util {

    public static boolean isInstall(String packageName, Context context) {
        return Utils.isInstall(packageName, context);
    }

    public static void openLink(String link, Context context) {
        Utils.openLink(link, context);
    }

    public static void uninstallAPK(Context context, String packageName) {
        Utils.uninstallAPK(context, packageName);
    }

    public static String readableFileSize(long size) {
        return Utils.bytesIntoHumanReadable(size);
    }

    /**
     * Opens the package's Play page in the Play app, or in the browser when there is no Play app.
     */
    public static void openAppGp(String packageName, Context context) {
        try {
            // The web address is tried only when this call lets ActivityNotFoundException out of
            // openLink.
            openLink("market://details?id=" + packageName, context);
        } catch (ActivityNotFoundException e) {
            openLink("https://play.google.com/store/apps/details?id=" + packageName, context);
        }
    }

    /**
     * Starts the installed package's launcher activity; does nothing for a package without one.
     */
    public static void openAppPackageName(String packageName, Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            // Starting an activity from a context that is not an activity needs a new task, so
            // this flag lets callers pass an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * True when the reply is an object whose field key is true, e.g. {"status": true}.
     */
    public static boolean checkJson(String key, JsonElement jsonElement) {
        // isJsonObject is tested first because getAsJsonObject fails on arrays and primitives; a
        // missing key or a JSON null, as in {"status": null}, gives false before getAsBoolean is
        // reached.
        return jsonElement.isJsonObject() && jsonElement.getAsJsonObject().has(key)
                && !jsonElement.getAsJsonObject().get(key).isJsonNull()
                && jsonElement.getAsJsonObject().get(key).getAsBoolean();
    }
}
