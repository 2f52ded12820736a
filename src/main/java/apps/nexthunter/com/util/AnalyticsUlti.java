/*
 * Static helpers that get the default Tracker from YalpStoreApplication through the activity and
 * send one hit each. The activity's application must be a YalpStoreApplication, or the cast fails.
 */
package apps.nexthunter.com.util;

import android.app.Activity;

import apps.nexthunter.com.YalpStoreApplication;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Reports screens and events through the application's default Tracker.
 */
public class AnalyticsUlti {

    public static void sendScreen(Activity activity, String screenName) {
        Tracker tracker = ((YalpStoreApplication) activity.getApplication()).getDefaultTracker();
        // The screen name stays set on the shared tracker, so later hits sent through it also
        // carry this name.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void sendEventWithLabel(String category, Activity activity, String action, String label) {
        Tracker tracker = ((YalpStoreApplication) activity.getApplication()).getDefaultTracker();
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
}
