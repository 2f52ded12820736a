/*
 * A single Robolectric test enqueues a download directly through the app's DownloadManager, marks
 * its record as running by hand, and checks the download screen. The screen must list it at the
 * top, and its cancel button must both cancel the record and remove the row. The adapter count is
 * taken before cancelling, because download records persist across tests in the same process.
 */
package apps.nexthunter.com.download_pr;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownloadListTest {

    @Test
    public void cancelOnTheDownloadScreenCancelsTheDownloadAndDropsItsRow() {
        Activity activity = Robolectric.setupActivity(DownloadActivity.class);
        DownloadManager manager = new DownloadManager(activity.getContentResolver(), activity.getPackageName());
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1:9/a.apk"));
        request.setTitle("Quick Notes");
        request.setDescription("http://127.0.0.1:9/icon.png");
        request.setDestinationInExternalPublicDir(activity.getCacheDir().getAbsolutePath(), "org.stubapps.notes-12");
        long id = manager.enqueue(request);
        // The status is set on the record itself, so the row shows as running without any
        // transfer. The one-second idle lets the screen's pending main-looper work update the
        // list.
        DownloadManager.getDownload(id).status = DownloadManager.STATUS_RUNNING;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        ListView list = (ListView) activity.findViewById(R.id.download_list);
        // Out of touch mode (as here) the list keeps its selected row in place when newer rows come
        // in above it; go to the top as a user would.
        list.setSelection(0);
        // Without a measure and layout pass, the ListView has no child views and getChildAt(0)
        // would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Newest first; downloads other tests left in this process come after it.
        int shown = list.getAdapter().getCount();
        View row = list.getChildAt(0);
        assertEquals("Quick Notes", ((TextView) row.findViewById(R.id.download_title)).getText().toString());

        row.findViewById(R.id.download_cancel).performClick();
        // The click must change the record's status, not only the row.
        assertEquals(DownloadManager.STATUS_CANCELLED, DownloadManager.getDownload(id).getStatus());
        assertEquals(shown - 1, list.getAdapter().getCount());
    }
}
