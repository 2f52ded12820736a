/*
 * Stores the Play category map in the private "categories" preferences file, one string entry per
 * category id, and reads it back as a map sorted by id. categoryListEmpty stays true until a fetch
 * has been saved.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the Play categories (id to name) once they have been fetched, in their own preferences
 * file.
 */
public class CategoryManager {

    private final SharedPreferences preferences;

    public CategoryManager(Context context) {
        preferences = context.getSharedPreferences("categories", Context.MODE_PRIVATE);
    }

    public boolean categoryListEmpty() {
        return preferences.getAll().isEmpty();
    }

    /**
     * Adds or overwrites entries but removes none, so a category dropped from a later fetch stays;
     * apply writes to disk in the background.
     */
    public void save(Map<String, String> categories) {
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, String> category : categories.entrySet()) {
            editor.putString(category.getKey(), category.getValue());
        }
        editor.apply();
    }

    /**
     * Sorted by id.
     */
    public Map<String, String> getCategories() {
        // TreeMap orders the ids by natural string order, so "ART" comes before "BOOKS" whatever
        // order the file returns them in.
        Map<String, String> categories = new TreeMap<>();
        for (Map.Entry<String, ?> category : preferences.getAll().entrySet()) {
            // The cast holds because save writes nothing but strings into this file.
            categories.put(category.getKey(), (String) category.getValue());
        }
        return categories;
    }
}
