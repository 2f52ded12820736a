package apps.nexthunter.com.task.playstore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import apps.nexthunter.com.CategoryListActivity;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.callback.GetLinkDownloadCallback;
import apps.nexthunter.com.model.App;
import apps.nexthunter.stub.FdfeHandler;

import com.github.lordator.playstoreapi.AndroidAppDeliveryData;
import com.github.lordator.playstoreapi.GooglePlayException;

import java.util.concurrent.Callable;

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
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("AUTH_TOKEN_PMS", "token").commit();
    }

    @After
    public void unpay() {
        FdfeHandler.setPaid(RACER, false);
    }

    /** Runs the main looper until done holds, while the tasks work in the background. */
    private static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void detailsGiveCatalogVersion() throws Exception {
        final App[] found = new App[1];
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
        await(() -> found[0] != null);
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
        PurchaseTask unpaid = new PurchaseTask();
        unpaid.setApp(racer);
        unpaid.setContext(app);
        unpaid.setGetLinkDownloadCallback(callback);
        unpaid.execute();
        await(() -> answer[0] != null);
        assertEquals("error", answer[0]);

        FdfeHandler.setPaid(RACER, true);
        answer[0] = null;
        PurchaseTask paid = new PurchaseTask();
        paid.setApp(racer);
        paid.setContext(app);
        paid.setGetLinkDownloadCallback(callback);
        paid.execute();
        await(() -> answer[0] != null);
        AndroidAppDeliveryData data = (AndroidAppDeliveryData) answer[0];
        assertEquals(stub.server.apkUrl(RACER, 25), data.getDownloadUrl());
        assertEquals(2, data.getAdditionalFileCount());
        assertEquals(0, data.getAdditionalFile(0).getFileType());
        assertEquals(stub.server.obbUrl("main", 25, RACER), data.getAdditionalFile(0).getDownloadUrl());
        assertEquals(1, data.getAdditionalFile(1).getFileType());
        assertEquals(25, data.getAdditionalFile(1).getVersionCode());
    }

    @Test
    public void categoryListShowsCatalogCategories() throws Exception {
        CategoryListActivity activity = Robolectric.buildActivity(CategoryListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(android.R.id.list);
        await(() -> list.getAdapter() != null);
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Action", list.getAdapter().getItem(0));
        assertEquals("Tools", list.getAdapter().getItem(5));
    }

    @Test
    public void unknownPackageGivesNoDetailsSoCallersFallBack() throws Exception {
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
        await(() -> done[0]);
        assertNull(found[0]);
        assertEquals(404, ((GooglePlayException) task.getException()).getCode());
    }
}
