/*
 * Checks TinDB's string storage. An unset key reads as an empty string, and getStringDefaultValue
 * falls back to the default for both unset and empty values. A token written through TinDB can be
 * read back through SecurePreferences.
 */
package apps.nexthunter.com.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TinDBTest {

    @Test
    public void unsetReadsEmptyAndDefaultCoversUnsetAndEmptyValues() {
        TinDB tinDB = new TinDB(RuntimeEnvironment.getApplication());
        // A key that was never written reads as "", not null.
        assertEquals("", tinDB.getString("index_start_app"));
        assertEquals("42", tinDB.getStringDefaultValue("wallet_version", "42"));
        // Remote config hands over "" for a value it does not have
        tinDB.putString("wallet_version", "");
        // An empty stored value counts as missing and returns the default.
        assertEquals("42", tinDB.getStringDefaultValue("wallet_version", "42"));
        tinDB.putString("wallet_version", "50");
        assertEquals("50", tinDB.getStringDefaultValue("wallet_version", "42"));
    }

    @Test
    public void accessTokenPutThroughTinDBIsReadThroughSecurePreferences() {
        Application context = RuntimeEnvironment.getApplication();
        new TinDB(context).putString(Constants.APPVN_ACCESS_TOKEN, "user-token");
        // Both classes reach the same stored value for this key.
        assertEquals("user-token", SecurePreferences.getSharedPreference(context).getString(Constants.APPVN_ACCESS_TOKEN, ""));
    }
}
