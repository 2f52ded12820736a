/*
 * Schedules a repeating alarm broadcast and, on each one it receives, runs a background check for
 * updatable apps.
 */
package apps.nexthunter.com;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import apps.nexthunter.com.task.playstore.BackgroundUpdatableAppsTask;

public class UpdateChecker extends BroadcastReceiver
{
	public static void enable(Context context, int interval)
	{
		Intent i = new Intent(context, UpdateChecker.class);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, i, 0);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Cancelling first means a second call to enable replaces the old schedule instead of
		// adding one, and an interval of 0 only cancels. The cancel matches because the intent and
		// request code 0 are the same on each call.
		am.cancel(pi);
		if (interval > 0)
		{
			Log.i(UpdateChecker.class.getSimpleName(), "Enabling periodic update checks");
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), interval, pi);
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Toast.makeText(context, "start update app", Toast.LENGTH_SHORT).show();
		Log.i(this.getClass().getSimpleName(), "Started");
		BackgroundUpdatableAppsTask task = new BackgroundUpdatableAppsTask();
		// Force update is set only when the receiving context is an Activity.
		task.setForceUpdate(context instanceof Activity);
		task.setContext(context);
		task.execute();
	}

}
