/*
 * The details screen's run button: visible for an installed app whose package manager reports a
 * launch intent, and opening the app through Util.openAppPackageName on a click.
 */
package apps.nexthunter.com.fragment;

import android.view.View;

import apps.nexthunter.com.R;
import apps.nexthunter.com.Util;
import apps.nexthunter.com.YalpStoreActivity;
import apps.nexthunter.com.model.App;

public class ButtonRun extends Button {

    public ButtonRun(YalpStoreActivity activity, App app) {
        super(activity, app);
    }

    @Override
    protected View getButton() {
        return activity.findViewById(R.id.run);
    }

    /**
     * Shown for an installed app that has a launcher activity.
     */
    @Override
    protected boolean shouldBeVisible() {
        // An app without a launcher activity gives null, which keeps the button hidden.
        return isInstalled() && null != activity.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Override
    protected void onButtonClick(View button) {
        Util.openAppPackageName(app.getPackageName(), activity);
    }
}
