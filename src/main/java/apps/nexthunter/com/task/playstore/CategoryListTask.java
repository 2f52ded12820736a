/*
 * Adds list display to the category fetch. After the parent's onPostExecute hides progress and
 * handles errors, the category names fill the activity's android.R.id.list. With upFilter set, a
 * tap saves that row's id. When upActivity is set, the context must be an Activity whose layout
 * contains that list.
 */
package apps.nexthunter.com.task.playstore;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import apps.nexthunter.com.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows the categories in the activity's list (with upActivity). With upFilter, a tapped
 * category becomes the search filter's category and the screen closes.
 */
public class CategoryListTask extends CategoryTask {

    private boolean upActivity;
    private boolean upFilter;

    public void setUpActivity(boolean upActivity) {
        this.upActivity = upActivity;
    }

    public void setUpFilter(boolean upFilter) {
        this.upFilter = upFilter;
    }

    @Override
    protected void onPostExecute(Map<String, String> categories) {
        super.onPostExecute(categories);
        if (categories == null || !upActivity) {
            return;
        }
        final Activity activity = (Activity) context;
        // ids and the shown names come from the keySet and values of the same map, which iterate
        // in matching order, so position i links a shown name to its id.
        final List<String> ids = new ArrayList<>(categories.keySet());
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new ArrayList<>(categories.values())));
        if (upFilter) {
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The category id is stored under FILTER_CATEGORY, not the name shown in the
                    // list.
                    PreferenceUtil.getDefaultSharedPreferences(activity).edit()
                            .putString("FILTER_CATEGORY", ids.get(position)).apply();
                    activity.finish();
                }
            });
        }
    }
}
