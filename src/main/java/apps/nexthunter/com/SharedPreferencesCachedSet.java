/*
 * Mirrors a string set into SharedPreferences: setPreferences loads the stored entries and turns
 * on saving, and after that every add or remove writes the whole set back. Calls made before
 * setPreferences change only memory.
 */
package apps.nexthunter.com;

import android.content.SharedPreferences;

import java.util.HashSet;

/**
 * A set of strings kept in memory and saved under its name in SharedPreferences on every add or
 * remove. It holds nothing until setPreferences loads the saved entries.
 */
public class SharedPreferencesCachedSet extends HashSet<String> {
    private final String name;
    private SharedPreferences preferences;

    public SharedPreferencesCachedSet(String name) {
        this.name = name;
    }

    public void setPreferences(SharedPreferences preferences) {
        clear();
        addAll(preferences.getStringSet(name, new HashSet<String>()));
        // Set only after addAll, because addAll goes through the overridden add; while preferences
        // is still null those calls skip save instead of writing once per loaded entry.
        this.preferences = preferences;
    }

    @Override
    public boolean add(String value) {
        boolean changed = super.add(value);
        save();
        return changed;
    }

    @Override
    public boolean remove(Object value) {
        boolean changed = super.remove(value);
        save();
        return changed;
    }

    private void save() {
        if (preferences != null) {
            preferences.edit().putStringSet(name, new HashSet<>(this)).apply();
        }
    }
}
