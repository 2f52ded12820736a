/*
 * Shows the category list by inflating the layout, starting the loading spinner, reporting the
 * screen and running a CategoryListTask built by getTask. The task gets the empty-state view and
 * the same spinner view started here. The home menu item closes the screen with RESULT_OK and an
 * empty result intent.
 */
package apps.nexthunter.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import apps.nexthunter.com.task.playstore.CategoryListTask;
import apps.nexthunter.com.task.playstore.CategoryTask;
import apps.nexthunter.com.util.AnalyticsUlti;

import com.rey.material.widget.ProgressView;

public class CategoryListActivity extends YalpStoreActivity {
    private ProgressView loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.categories_activity_layout);
        loading = findViewById(R.id.loading_view);
        // The null check lets the screen still work with a layout that has no loading_view.
        if (loading != null) {
            loading.start();
        }
        AnalyticsUlti.sendScreen(this, "Category");
        setTitle(getString(R.string.action_categories));
        // This has to run after setContentView, because getTask looks up views by id and would get
        // null before the layout is set.
        getTask(new CategoryManager(this)).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_home) {
            Intent resultIntent = new Intent();
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Configures a category-list task for this activity without a filter, and returns it
     * unexecuted so the caller decides when to start it.
     */
    private CategoryTask getTask(CategoryManager manager) {
        CategoryListTask task = new CategoryListTask();
        task.setContext(this);
        task.setUpActivity(true);
        task.setUpFilter(false);
        task.setManager(manager);
        task.setErrorView(findViewById(R.id.empty));
        task.setProgressIndicator(findViewById(R.id.loading_view));
        return task;
    }
}
