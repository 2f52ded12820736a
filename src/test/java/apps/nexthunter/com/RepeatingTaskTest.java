/*
 * Checks RepeatingTask's timing on Robolectric's paused main looper, with a 500 ms timeout and a
 * payload that counts its runs. The counter lives in the test instance, so the anonymous task
 * reads and bumps the same field.
 */
package apps.nexthunter.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RepeatingTaskTest {

    private int runs;

    @Test
    public void payloadRunsEveryTimeoutWhileShouldRunAgainHoldsThenStops() {
        new RepeatingTask() {
            @Override
            protected void payload() {
                runs++;
            }

            @Override
            protected boolean shouldRunAgain() {
                return runs < 3;
            }
        }.execute(500);

        // Two runs within 900 ms means the payload runs once at the start and again at 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(2, runs);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Once runs reaches 3, shouldRunAgain is false, so ten more seconds add no run.
        assertEquals(3, runs);
    }
}
