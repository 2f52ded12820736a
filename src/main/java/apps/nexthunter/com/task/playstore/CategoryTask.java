/*
 * Returns the id-to-name map held by CategoryManager. It fills that map from api.categories() only
 * when the manager reports it empty, so later runs make no network call. setManager must be called
 * before execution.
 */
package apps.nexthunter.com.task.playstore;

import android.net.Uri;

import apps.nexthunter.com.CategoryManager;

import com.github.lordator.playstoreapi.BrowseLink;
import com.github.lordator.playstoreapi.GooglePlayAPI;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the Play categories (id to name), fetching them into the manager the first time.
 */
public class CategoryTask extends PlayStoreTask<Map<String, String>> {

    protected CategoryManager manager;

    public void setManager(CategoryManager manager) {
        this.manager = manager;
    }

    @Override
    protected Map<String, String> getResult(GooglePlayAPI api, String... arguments) throws IOException {
        if (manager.categoryListEmpty()) {
            Map<String, String> categories = new HashMap<>();
            // A category's id is the "cat" parameter of its browse address.
            for (BrowseLink category : api.categories().getCategoryList()) {
                // For example, a data URL ending in ?cat=GAME maps the id GAME to that category's
                // name. A link with no cat parameter gives a null key.
                categories.put(Uri.parse(category.getDataUrl()).getQueryParameter("cat"), category.getName());
            }
            manager.save(categories);
        }
        return manager.getCategories();
    }
}
