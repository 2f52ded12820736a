package apps.nexthunter.com;

import android.os.Handler;
import android.os.Looper;

/**
 * Subclasses supply the work in payload and the repeat test in shouldRunAgain.
 */
public abstract class RepeatingTask {
	
	/**
	 * Runs payload on the main thread now and then every timeout ms for as long as shouldRunAgain
	 * holds after a run.
	 */
	public void execute(long timeout) {
		final Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				payload();
				if (shouldRunAgain()) {
					handler.postDelayed(this, timeout);
				}
			}
		});
	}

	protected abstract void payload();

	protected abstract boolean shouldRunAgain();
}
