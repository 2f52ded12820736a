/*
 * Draws the header of an app's details screen. draw takes the icon URL, name, package, version,
 * size and installed flag from the App and passes them to drawAppBadgeAppvn, which writes each
 * value into its view on the activity. draw passes null for the description, so a description is
 * shown only when a caller invokes drawAppBadgeAppvn directly with one.
 */
package apps.nexthunter.com.fragment.details;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.Util;
import apps.nexthunter.com.YalpStoreActivity;
import apps.nexthunter.com.fragment.Abstract;
import apps.nexthunter.com.model.App;

import com.bumptech.glide.Glide;

/**
 * The app's badge: icon, name, package, version (marked when installed), size and description.
 */
public class GeneralDetails extends Abstract {

    public GeneralDetails(YalpStoreActivity activity) {
        super(activity);
    }

    public GeneralDetails(YalpStoreActivity activity, App app) {
        super(activity, app);
    }

    @Override
    public void draw() {
        drawAppBadgeAppvn(null == app.getIconInfo() ? null : app.getIconInfo().getUrl(), app.getDisplayName(),
                app.getPackageName(), app.getVersionName(), app.getSize(), app.isInstalled(), null);
    }

    /**
     * A size of 0 (unknown) hides the size, and an empty description keeps the one shown.
     */
    public void drawAppBadgeAppvn(String iconUrl, String displayName, String packageName, String versionName,
                                  long size, boolean isInstalled, String description) {
        // The placeholder and the error image are both no_image, so the icon shows the same
        // picture while loading and after a failed load.
        Glide.with(activity).load(iconUrl).placeholder(R.drawable.no_image).error(R.drawable.no_image)
                .into((ImageView) activity.findViewById(R.id.icon));
        setText(R.id.displayName, displayName);
        setText(R.id.packageName, packageName);
        // For an installed app, versionName is the argument to the details_version_installed
        // format string; otherwise the bare name is shown.
        if (isInstalled) {
            setText(R.id.versionString, R.string.details_version_installed, versionName);
        } else {
            setText(R.id.versionString, versionName);
        }
        // Visibility is set in both cases, so a view that once showed a size is hidden again when
        // the size is 0 or negative.
        activity.findViewById(R.id.appSize).setVisibility(size > 0 ? View.VISIBLE : View.GONE);
        if (size > 0) {
            setText(R.id.appSize, Util.readableFileSize(size));
        }
        if (!TextUtils.isEmpty(description)) {
            // Html.fromHtml parses the markup and toString keeps only its text, so tags do not
            // appear on screen.
            setText(R.id.description, Html.fromHtml(description).toString());
        }
    }
}
