/*
 * Loads the settings screen from R.xml.settings. One listener is shared by the installation method
 * and background install preferences; it starts a CheckSuTask when root installation is picked or
 * background install is switched on.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;

import apps.nexthunter.com.task.CheckSuTask;
import apps.nexthunter.com.util.LocaleHelper;

/**
 * The settings of R.xml.settings: installation method, background install, Tor and proxy. The
 * application applies the network ones as they change. Choosing root installation or background
 * install checks for su, which turns them back off when it is missing.
 */
public class PreferenceActivity extends android.preference.PreferenceActivity {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.settings);
        Preference.OnPreferenceChangeListener checkSu = new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // "root" is the list value for root installation and Boolean.TRUE is a checked
                // box; other values, such as "default" or false, start no check.
                if ("root".equals(newValue) || Boolean.TRUE.equals(newValue)) {
                    new CheckSuTask(PreferenceActivity.this).execute();
                }
                // Returning true saves the new value at once, so the su check works on an already
                // stored choice.
                return true;
            }
        };
        findPreference("PREFERENCE_INSTALLATION_METHOD").setOnPreferenceChangeListener(checkSu);
        findPreference("PREFERENCE_BACKGROUND_UPDATE_INSTALL").setOnPreferenceChangeListener(checkSu);
    }
}
