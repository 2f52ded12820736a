/*
 * Runs the Play Store AsyncTasks against the stub server's FDFE handler: DetailsTask for a known
 * and an unknown package, PurchaseTask before and after the package is marked paid, and
 * CategoryListActivity with and without a stored token. Every test starts signed in through the
 * @Before method. The @After method clears the paid mark so that it does not carry over to other
 * tests. Results arrive on callbacks, so tests keep them in one-element arrays that their lambdas
 * can read and poll with Ui.waitFor.
 */
package apps.nexthunter.com.task.playstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import apps.nexthunter.com.CategoryListActivity;
import apps.nexthunter.com.PreferenceUtil;
import apps.nexthunter.com.R;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.Ui;
import apps.nexthunter.com.callback.GetLinkDownloadCallback;
import apps.nexthunter.com.model.App;
import apps.nexthunter.stub.FdfeHandler;

import com.github.lordator.playstoreapi.AndroidAppDeliveryData;
import com.github.lordator.playstoreapi.GooglePlayException;


import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayStoreTasksTest {
    private static final String RACER = "org.stubgames.racer";
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StubServerRule stub = new StubServerRule();

    @Before
    public void signIn() {
        Ui.playToken(app);
    }

    @After
    public void unpay() {
        FdfeHandler.setPaid(RACER, false);
    }

    @Test
    public void detailsGiveCatalogVersion() throws Exception {
        final App[] found = new App[1];
        // The anonymous subclass calls super first, keeping the task's own post-execute work, and
        // only then records the result for the test.
        DetailsTask task = new DetailsTask() {
            @Override
            protected void onPostExecute(App result) {
                super.onPostExecute(result);
                found[0] = result;
            }
        };
        task.setContext(app);
        task.setPackageName(RACER);
        task.execute();
        Ui.waitFor(() -> found[0] != null);
        // The catalog has version code 25 named "2.5", one above the version 24 that SettingsTest
        // installs.
        assertEquals(25, found[0].getVersionCode());
        assertEquals("2.5", found[0].getVersionName());
        assertEquals("Street Racer", found[0].getDisplayName());
    }

    @Test
    public void purchaseFallsBackUntilPaidThenGivesApkAndObbFiles() throws Exception {
        App racer = new App();
        racer.setPackageName(RACER);
        racer.setVersionCode(25);
        racer.setOfferType(1);
        final Object[] answer = new Object[1];
        GetLinkDownloadCallback callback = new GetLinkDownloadCallback() {
            @Override
            public void getLinkDownloadError() {
                answer[0] = "error";
            }

            @Override
            public void getLinkDownloadSuccess(AndroidAppDeliveryData download) {
                answer[0] = download;
            }
        };
        // The first purchase runs while the package is not paid, and ends in the error callback
        // rather than in download data.
        PurchaseTask unpaid = new PurchaseTask();
        unpaid.setApp(racer);
        unpaid.setContext(app);
        unpaid.setGetLinkDownloadCallback(callback);
        unpaid.execute();
        Ui.waitFor(() -> answer[0] != null);
        assertEquals("error", answer[0]);

        FdfeHandler.setPaid(RACER, true);
        // The answer is reset so the next wait sees only the second task's result. A new task is
        // built because an AsyncTask can execute only once.
        answer[0] = null;
        PurchaseTask paid = new PurchaseTask();
        paid.setApp(racer);
        paid.setContext(app);
        paid.setGetLinkDownloadCallback(callback);
        paid.execute();
        Ui.waitFor(() -> answer[0] != null);
        AndroidAppDeliveryData data = (AndroidAppDeliveryData) answer[0];
        // The APK address and both additional files are built by the stub server for version 25.
        assertEquals(stub.server.apkUrl(RACER, 25), data.getDownloadUrl());
        assertEquals(2, data.getAdditionalFileCount());
        // The first additional file has type 0 and the main OBB address; the second has type 1 and
        // carries the same version code.
        assertEquals(0, data.getAdditionalFile(0).getFileType());
        assertEquals(stub.server.obbUrl("main", 25, RACER), data.getAdditionalFile(0).getDownloadUrl());
        assertEquals(1, data.getAdditionalFile(1).getFileType());
        assertEquals(25, data.getAdditionalFile(1).getVersionCode());
    }

    @Test
    public void categoryListShowsCatalogCategories() throws Exception {
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        Ui.waitFor(() -> list.getAdapter() != null);
        // The stub lists six categories, and the adapter keeps their order, from Action first to
        // Tools last.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Action", list.getAdapter().getItem(0));
        assertEquals("Tools", list.getAdapter().getItem(5));

        // Without a token the task's error is shown where the list would be.
        PreferenceUtil.getDefaultSharedPreferences(app).edit().remove("AUTH_TOKEN_PMS").commit();
        CategoryListActivity signedOut = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        TextView empty = signedOut.findViewById(R.id.empty);
        Ui.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The task's error message replaces the list in the empty view.
        assertEquals("No Google Play token", empty.getText().toString());
    }

    @Test
    public void unknownPackageGivesNoDetailsSoCallersFallBack() throws Exception {
        // A separate done flag is needed because null is the expected result here, so found cannot
        // signal that the task has finished.
        final boolean[] done = new boolean[1];
        final App[] found = new App[1];
        DetailsTask task = new DetailsTask() {
            @Override
            protected void onPostExecute(App result) {
                super.onPostExecute(result);
                found[0] = result;
                done[0] = true;
            }
        };
        task.setContext(app);
        task.setPackageName("org.unknown");
        task.execute();
        Ui.waitFor(() -> done[0]);
        assertNull(found[0]);
        // The task keeps the failure, and the stub's 404 for an unknown package comes back as the
        // GooglePlayException code.
        assertEquals(404, ((GooglePlayException) task.getException()).getCode());
    }
}
