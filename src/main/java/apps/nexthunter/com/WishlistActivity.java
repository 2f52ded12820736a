/*
 * Lists the wishlisted package names in alphabetical order and opens the details screen for the
 * one tapped; the list is rebuilt from YalpStoreApplication.wishlist each time the screen comes
 * back to the front.
 */
package apps.nexthunter.com;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The packages on the wishlist; a tap opens one's details.
 */
public class WishlistActivity extends YalpStoreActivity {

    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewNoWrapper(R.layout.wishlist_activity_layout);
        listView = (ListView) findViewById(R.id.lvApp);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter holds plain package-name strings, so the item at the tapped position
                // is the package to open.
                startActivity(DetailsActivity.getDetailsIntent(WishlistActivity.this, (String) parent.getItemAtPosition(position), false));
            }
        });
    }

    /**
     * Read again on each return, since the details screen may have taken a package off.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Copied into a list so it can be sorted without touching the shared wishlist set.
        List<String> packageNames = new ArrayList<>(YalpStoreApplication.wishlist);
        Collections.sort(packageNames);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, packageNames));
    }
}
