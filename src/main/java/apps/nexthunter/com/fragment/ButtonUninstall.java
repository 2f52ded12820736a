/*
 * The details screen's uninstall button: visible whenever the app is installed, and handing the
 * package to Util.uninstallAPK on a click.
 */
package apps.nexthunter.com.fragment;

import android.view.View;

import apps.nexthunter.com.R;
import apps.nexthunter.com.Util;
import apps.nexthunter.com.YalpStoreActivity;
import apps.nexthunter.com.model.App;

public class ButtonUninstall extends Button {

    public ButtonUninstall(YalpStoreActivity activity, App app) {
        super(activity, app);
    }

    @Override
    protected View getButton() {
        return activity.findViewById(R.id.uninstall);
    }

    @Override
    protected boolean shouldBeVisible() {
        // Unlike the install and download buttons, the installed version plays no part here.
        return isInstalled();
    }

    /**
     * The system asks the user; DetailsInstallReceiver redraws the buttons once it is removed.
     */
    @Override
    protected void onButtonClick(View button) {
        Util.uninstallAPK(activity, app.getPackageName());
    }
}
