/*
 * Checks for root access on a background thread; if there is none, it turns off the root-dependent
 * preferences on the UI thread and shows a toast.
 */
package apps.nexthunter.com.task;

import android.os.AsyncTask;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import apps.nexthunter.com.ContextUtil;
import apps.nexthunter.com.PreferenceActivity;
import apps.nexthunter.com.R;

import eu.chainfire.libsuperuser.Shell;

/**
 * Check for root in operating system
 */
public class CheckSuTask extends AsyncTask<Void, Void, Void> {

  protected PreferenceActivity activity;
  /**
   * Written in doInBackground and read in onPostExecute, which AsyncTask runs only after
   * doInBackground completes.
   */
  protected boolean available;

  public CheckSuTask(PreferenceActivity activity) {
    this.activity = activity;
  }

  @Override
  protected void onPostExecute(Void unused) {
    if (!available) {
      // Both preference keys must exist in the activity; otherwise findPreference gives null and
      // the calls below throw.
      CheckBoxPreference backgroundUpdatePreference = (CheckBoxPreference) activity.findPreference("PREFERENCE_BACKGROUND_UPDATE_INSTALL");
      backgroundUpdatePreference.setChecked(false);

      ListPreference installPreference = (ListPreference) activity.findPreference("PREFERENCE_INSTALLATION_METHOD");
      installPreference.setValueIndex(0);

      ContextUtil.toast(activity.getApplicationContext(), R.string.pref_no_root);
    }
  }

  @Override
  protected Void doInBackground(Void... unused) {
    available = Shell.SU.available();
    return null;
  }
}
