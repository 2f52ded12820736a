/*
 * Builds the download menu from R.menu.menu_download, serving both as the options menu and as a
 * context menu on the "more" button. Its one action copies the installed app's APK through
 * CopyApkTask.
 */
package apps.nexthunter.com.fragment;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import apps.nexthunter.com.R;
import apps.nexthunter.com.Util;
import apps.nexthunter.com.YalpStoreActivity;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.task.CopyApkTask;

/**
 * The details screen's extra actions, in its options menu and behind its "more" button.
 */
public class DownloadMenu extends Abstract {

    public DownloadMenu(YalpStoreActivity activity, App app) {
        super(activity, app);
    }

    /**
     * The "more" button opens the items as a context menu.
     */
    @Override
    public void draw() {
        View more = activity.findViewById(R.id.more);
        // Registering the view lets openContextMenu open a menu for it.
        activity.registerForContextMenu(more);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openContextMenu(v);
            }
        });
    }

    public void onCreateOptionsMenu(Menu menu) {
        inflate(menu);
    }

    /**
     * Copying the APK is offered only for an installed app.
     */
    public void inflate(Menu menu) {
        activity.getMenuInflater().inflate(R.menu.menu_download, menu);
        // Checked on each inflate, so the item follows the current install state.
        menu.findItem(R.id.action_get_local_apk).setVisible(Util.isInstall(app.getPackageName(), activity));
    }

    /**
     * False for an item that is not one of these.
     */
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_get_local_apk) {
            // True tells the caller the item was handled here.
            new CopyApkTask(activity).execute(app);
            return true;
        }
        return false;
    }
}
