/*
 * The result callback is called only when a token is already stored. When the account chooser
 * opens, no callback is called, and the outcome arrives through the activity's own result
 * handling.
 */
package apps.nexthunter.com.network;

import android.accounts.AccountManager;
import android.app.Activity;
import android.preference.PreferenceManager;
import android.text.TextUtils;

/**
 * Google Play access for downloads. With a Play token already stored under AUTH_TOKEN_PMS the
 * callback runs at once; otherwise the Google account chooser opens, and the activity's
 * onActivityResult for REQUEST_CODE fetches and stores the token.
 */
public class GpPermission {
    /**
     * The request code that the calling activity matches in onActivityResult to recognise this
     * chooser's result.
     */
    public static final int REQUEST_CODE = 1109;

    public static void checkGoogleAuthPermission(Activity activity, CheckPermissionResult result) {
        // The empty default means that a missing token and an empty token both count as no access.
        if (!TextUtils.isEmpty(PreferenceManager.getDefaultSharedPreferences(activity).getString("AUTH_TOKEN_PMS", ""))) {
            result.onResult(true);
            return;
        }
        // Lists only Google accounts. Because always-prompt is false, a device with a single
        // Google account may select it without showing the list.
        activity.startActivityForResult(AccountManager.newChooseAccountIntent(null, null,
                new String[]{"com.google"}, false, null, null, null, null), REQUEST_CODE);
    }
}
