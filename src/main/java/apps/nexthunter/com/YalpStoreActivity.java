/*
 * Common base for the store screens: it routes the base context through LocaleHelper, adds the
 * shared options menu, lets subclasses set a layout without extra wrapping, and ignores unregister
 * calls with a null receiver.
 */
package apps.nexthunter.com;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import apps.nexthunter.com.util.LocaleHelper;

/**
 * Base of the screens that show the Play details and lists. Gives them the options menu with the
 * home item (R.id.action_home), which each screen handles in onOptionsItemSelected.
 */
public class YalpStoreActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context base) {
        // Everything the activity resolves later, such as strings and layouts, comes from the
        // context that LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    /**
     * Sets the layout as the whole content, as it is.
     */
    public void setContentViewNoWrapper(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The items are added before the superclass call, whose result decides whether the menu is
        // shown.
        getMenuInflater().inflate(R.menu.yalp_store_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * A receiver field that was never set (or already dropped) is null; that is not an error.
     */
    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        if (receiver != null) {
            super.unregisterReceiver(receiver);
        }
    }
}
