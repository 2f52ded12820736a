/*
 * Copies an installed app's apk in the background and reports success or failure with a long
 * toast.
 */
package apps.nexthunter.com.task;

import android.content.Context;
import android.os.AsyncTask;

import apps.nexthunter.com.ContextUtil;
import apps.nexthunter.com.InstalledApkCopier;
import apps.nexthunter.com.R;
import apps.nexthunter.com.model.App;

import java.lang.ref.WeakReference;

/**
 * Copy apk
 */
public class CopyApkTask extends AsyncTask<App, Void, Boolean> {
  
  /**
   * Held weakly so the task does not keep the context alive; once it is collected, the copy is
   * skipped and no toast is shown.
   */
  private WeakReference<Context> contextRef;
  
  public CopyApkTask(Context context) {
    contextRef = new WeakReference<>(context);
  }

  @Override
  protected void onPostExecute(Boolean result) {
    if (contextRef.get() == null) {
      return;
    }

    ContextUtil.toastLong(contextRef.get().getApplicationContext(), contextRef.get().getString(
        result ? R.string.details_saved_in_downloads : R.string.details_could_not_copy_apk));
  }

  @Override
  protected Boolean doInBackground(App... app) {
    if (contextRef.get() == null) {
      return false;
    }

    InstalledApkCopier apkCopier = new InstalledApkCopier(contextRef.get());
    // Only the first App passed to execute is copied.
    return apkCopier.copy(app[0]);
  }
}
