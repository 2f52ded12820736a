/*
 * Robolectric tests that call AppvnApi endpoints against the rule's server and read each
 * Observable's JSON synchronously through json(). userToken first exchanges a wallet token for a
 * user access token, which the link and favourite tests need. The favourite test also gets a
 * second user's token from getAccessTokenF to show that favourites are kept per user. The last
 * test checks GpPermission's choice between asking for a Google account and reporting a stored
 * Play token.
 */
package apps.nexthunter.com.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.preference.PreferenceManager;

import apps.nexthunter.com.StubServerRule;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URL;
import java.util.zip.ZipInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppvnApiTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StubServerRule stub = new StubServerRule();

    /**
     * blockingFirst waits for the first emission and throws if the call errors; getAsJsonObject
     * throws if the body is not a JSON object.
     */
    private static JsonObject json(io.reactivex.Observable<com.google.gson.JsonElement> call) {
        return call.blockingFirst().getAsJsonObject();
    }

    private String userToken() {
        // Each call fetches a new token; nothing is cached between calls.
        return json(AppvnApi.getAccessToken("wallet-token")).getAsJsonObject("data").get("user_access_token").getAsString();
    }

    @Test
    public void topDownloadedAppsPageByOffset() {
        // The first two arguments are the offset and the page size, so offset 0 returns chat then
        // torch, and offset 2 starts at the app with app_id 1.
        JsonArray first = json(AppvnApi.getTop("0", "2", 4)).getAsJsonArray("data");
        JsonArray next = json(AppvnApi.getTop("2", "2", 4)).getAsJsonArray("data");
        assertEquals(2, first.size());
        assertEquals("org.stubapps.chat", first.get(0).getAsJsonObject().get("package_name").getAsString());
        assertEquals("org.stubapps.torch", first.get(1).getAsJsonObject().get("package_name").getAsString());
        assertEquals(1, next.get(0).getAsJsonObject().get("app_id").getAsLong());
        assertEquals("1.2", next.get(0).getAsJsonObject().get("version_name").getAsString());
    }

    @Test
    public void detailThenNewestLinkDownloadsApkAndNamesObbFiles() throws Exception {
        JsonObject detail = json(AppvnApi.getDetailApp("org.stubgames.racer", app)).getAsJsonObject("data");
        assertEquals("game", detail.get("type").getAsString());
        assertEquals(25, detail.getAsJsonArray("versions").get(0).getAsJsonObject().get("version_code").getAsInt());
        // An unknown package comes back as a normal response whose status is false, not as an
        // error.
        assertFalse(json(AppvnApi.getDetailApp("org.unknown", app)).get("status").getAsBoolean());

        // An empty token is refused with status false, while a real user token returns the data
        // block.
        assertFalse(json(AppvnApi.getLinkDownloadNewest("", "org.stubgames.racer")).get("status").getAsBoolean());
        JsonObject link = json(AppvnApi.getLinkDownloadNewest(userToken(), "org.stubgames.racer")).getAsJsonObject("data");
        String obb = link.get("obb").getAsString();
        String patch = link.get("obb1").getAsString();
        // Cutting from "main" to the last dot removes the URL prefix and the extension; for
        // ".../main.25.org.stubgames.racer.obb" this yields "main.25.org.stubgames.racer".
        assertEquals("main.25.org.stubgames.racer", obb.substring(obb.indexOf("main"), obb.lastIndexOf(".")));
        assertEquals("patch.25.org.stubgames.racer", patch.substring(patch.indexOf("patch"), patch.lastIndexOf(".")));
        // The APK is read as a zip whose first entry must be AndroidManifest.xml, and
        // try-with-resources closes the stream.
        try (ZipInputStream apk = new ZipInputStream(new URL(link.get("apk").getAsString()).openStream())) {
            assertEquals("AndroidManifest.xml", apk.getNextEntry().getName());
        }
        // For the OBB only a positive content length is checked; its body is not read.
        assertTrue(new URL(obb).openConnection().getContentLength() > 0);
    }

    @Test
    public void favouriteIsKeptPerUser() {
        String token = userToken();
        // The same call adds or removes a favourite, depending on its last argument, "add" or
        // "remove".
        JsonObject added = json(AppvnApi.addFavorite("3", token, "app", "add"));
        assertEquals("done", added.get("message").getAsString());
        assertTrue(json(AppvnApi.checkFavoriteUser("3", token)).get("status").getAsBoolean());
        assertEquals(3, json(AppvnApi.getListFavorite(token, "0")).getAsJsonArray("data").get(0).getAsJsonObject().get("app_id").getAsLong());
        String other = json(AppvnApi.getAccessTokenF("kit-token", "+100")).getAsJsonObject("data").get("access_token").getAsString();
        // The favourite that the first user added is not seen through the second user's token.
        assertFalse(json(AppvnApi.checkFavoriteUser("3", other)).get("status").getAsBoolean());
        json(AppvnApi.addFavorite("3", token, "app", "remove"));
        assertFalse(json(AppvnApi.checkFavoriteUser("3", token)).get("status").getAsBoolean());
    }

    @Test
    public void googleAccountIsChosenOnlyWithoutAStoredPlayToken() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous callback write a result; it stays false when
        // onResult is not called or is called with false.
        final boolean[] called = new boolean[1];
        CheckPermissionResult result = new CheckPermissionResult() {
            @Override
            public void onResult(boolean hasPermission) {
                called[0] = hasPermission;
            }
        };
        // With no stored token, the check starts an activity for result with request code 1109 and
        // does not report permission.
        GpPermission.checkGoogleAuthPermission(activity, result);
        assertFalse(called[0]);
        assertEquals(1109, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // commit writes synchronously, so the next check sees the token under AUTH_TOKEN_PMS and
        // calls back with true.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("AUTH_TOKEN_PMS", "play-token").commit();
        new GpPermission().checkGoogleAuthPermission(activity, result);
        assertTrue(called[0]);
    }
}
