/*
 * Checks how the app's install receiver treats a pending background update. The package-removed
 * broadcast that comes first during an in-place update must leave the update running. The
 * package-replaced broadcast that follows must end background updating and announce that all
 * updates are complete.
 */
package apps.nexthunter.com;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GlobalInstallReceiverTest {

    private final YalpStoreApplication app = (YalpStoreApplication) RuntimeEnvironment.getApplication();

    private void send(String action, boolean replacing) {
        Intent intent = new Intent(action, Uri.parse("package:com.example.updated"));
        intent.putExtra(Intent.EXTRA_REPLACING, replacing);
        // The broadcast goes out asynchronously; idling the main looper makes the receiver run
        // before the assertions.
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installedUpdateLeavesThePendingListAndTheRemovalPartOfItDoesNot() {
        app.addPendingUpdate("com.example.updated");
        app.setBackgroundUpdating(true);

        // EXTRA_REPLACING is true on the removal as well, and that is the case that must not count
        // as finished.
        send(Intent.ACTION_PACKAGE_REMOVED, true);
        assertTrue(app.isBackgroundUpdating());

        // The pending list holds only this package, so its replacement is the last update and ends
        // the batch.
        send(Intent.ACTION_PACKAGE_REPLACED, true);
        assertFalse(app.isBackgroundUpdating());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "ACTION_ALL_UPDATES_COMPLETE".equals(i.getAction())));
    }
}
