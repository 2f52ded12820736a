/*
 * Checks that an ignored version code blocks only that exact version of a package, that separately
 * built VersionIgnoreManager instances on one context see the same ignore list, and that removing
 * the entry makes the version updatable again.
 */
package apps.nexthunter.com;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VersionIgnoreManagerTest {

    @Test
    public void anIgnoredVersionStaysIgnoredUntilRemoved() {
        Application context = RuntimeEnvironment.getApplication();
        // Each step builds a new manager, so the assertions hold only if the ignore list is kept
        // behind the context and not inside one instance.
        new VersionIgnoreManager(context).add("com.example.app", 42);
        assertFalse(new VersionIgnoreManager(context).isUpdatable("com.example.app", 42));
        assertTrue(new VersionIgnoreManager(context).isUpdatable("com.example.app", 43));
        new VersionIgnoreManager(context).remove("com.example.app", 42);
        assertTrue(new VersionIgnoreManager(context).isUpdatable("com.example.app", 42));
    }
}
