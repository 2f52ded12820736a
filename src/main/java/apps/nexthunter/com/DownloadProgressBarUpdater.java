/*
 * Runs as a RepeatingTask. Each pass reads the package's DownloadState and either hides the bar or
 * shows the average progress. It keeps repeating until every download of the package is finished
 * or cancelled.
 */
package apps.nexthunter.com;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows a package's download progress on the details screen until its downloads are over.
 */
public class DownloadProgressBarUpdater extends RepeatingTask {

    private final String packageName;
    private final ProgressBar progressBar;

    public DownloadProgressBarUpdater(String packageName, ProgressBar progressBar) {
        this.packageName = packageName;
        this.progressBar = progressBar;
    }

    @Override
    protected void payload() {
        DownloadState state = DownloadState.get(packageName);
        if (state.isEverythingFinished()) {
            progressBar.setVisibility(View.GONE);
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setIndeterminate(false);
        // The maximum of 100 matches getProgress, which returns an average percentage from 0 to
        // 100.
        progressBar.setMax(100);
        progressBar.setProgress(state.getProgress());
    }

    @Override
    protected boolean shouldRunAgain() {
        // A package with no downloads counts as finished, so the task stops after one pass that
        // hides the bar.
        return !DownloadState.get(packageName).isEverythingFinished();
    }
}
