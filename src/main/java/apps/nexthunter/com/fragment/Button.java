/*
 * Abstract base for a button on an app's page. The constructor fetches the view once through
 * getButton. draw enables it, shows or hides it through shouldBeVisible and routes clicks to
 * onButtonClick. disable swaps its text and turns it off, and isInstalled asks the package manager
 * about the app.
 */
package apps.nexthunter.com.fragment;

import android.content.pm.PackageManager;
import android.view.View;

import apps.nexthunter.com.YalpStoreActivity;
import apps.nexthunter.com.model.App;

public abstract class Button extends Abstract {

    protected View button;

    public Button(YalpStoreActivity activity, App app) {
        super(activity, app);
        // getButton runs here, before a subclass's own field initializers and constructor body, so
        // it must not depend on them.
        button = getButton();
    }

    abstract protected View getButton();

    abstract protected boolean shouldBeVisible();

    abstract protected void onButtonClick(View button);

    @Override
    public void draw() {
        if (button == null) {
            return;
        }
        // Each draw re-enables the button, undoing an earlier disable.
        button.setEnabled(true);
        button.setVisibility(shouldBeVisible() ? View.VISIBLE : View.GONE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                onButtonClick(button);
            }
        });
    }

    protected void disable(final int stringId) {
        if (button == null) {
            return;
        }
        // Views that are not real Button widgets are left unchanged.
        if (!(button instanceof android.widget.Button)) {
            return;
        }
        // Posting runs the change on the view's UI thread, so disable may be called from a
        // background thread.
        button.post(new Runnable() {
            @Override
            public void run() {
                ((android.widget.Button) button).setText(stringId);
                button.setEnabled(false);
            }
        });
    }

    protected boolean isInstalled() {
        try {
            // A NameNotFoundException from this lookup is what marks the app as not installed.
            activity.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
