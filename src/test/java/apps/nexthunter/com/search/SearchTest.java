/*
 * End-to-end Robolectric tests of two search screens. SearchAppvnActivity takes a keysearch extra
 * and lists results from two stores in a RecyclerView, with Apptoide rows first and rows from the
 * own server after them. SearchActivityAppvn takes an ACTION_SEARCH query, mixes Play and server
 * results in a ListView, pages on scrolling and suggests titles from the local suggestion table.
 * setUp stores a Play token for every test, and the download tests also grant storage and phone
 * permission. The Ui helpers poll and read the views, and the assertions rely on the order in
 * which rows arrive.
 */
package apps.nexthunter.com.search;

import static apps.nexthunter.com.Ui.row;
import static apps.nexthunter.com.Ui.rows;
import static apps.nexthunter.com.Ui.started;
import static apps.nexthunter.com.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.SearchActivityAppvn;
import apps.nexthunter.com.SearchAppvnActivity;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.Ui;
import apps.nexthunter.com.database.DatabaseHelper;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.model.Appvn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void playToken() {
        Ui.playToken(app);
    }

    /**
     * setup drives the activity through resume, so the search for the extra's word starts as soon
     * as the activity is built.
     */
    private SearchAppvnActivity search(String word) {
        return Robolectric.buildActivity(SearchAppvnActivity.class,
                new Intent(app, SearchAppvnActivity.class).putExtra("keysearch", word)).setup().get();
    }

    @Test
    public void wordFindsItsAppsWithApptoideFirstAndATapOpensTheDetails() throws Exception {
        // "zzz" is built first, so by the time "ch" has its four rows, its empty answer has also
        // arrived.
        SearchAppvnActivity none = search("zzz");
        SearchAppvnActivity found = search("ch");
        RecyclerView list = found.findViewById(R.id.lvApp);
        waitFor(() -> rows(list, R.id.tvNameApp).size() == 4);
        // Each app appears once per store: rows 0 and 1 come from Apptoide (store 2), and rows 2
        // and 3 from the own server (store 1).
        assertEquals(Arrays.asList("Chat Room", "Bright Torch", "Chat Room", "Bright Torch"), rows(list, R.id.tvNameApp));
        // "zzz" was asked first and has been answered by now, with nothing.
        assertEquals(0, rows(none.findViewById(R.id.lvApp), R.id.tvNameApp).size());

        // Row 2 is the server's copy of Chat Room, so the detail intent carries store 1 and that
        // app's package.
        row(list, 2).itemView.performClick();
        Intent detail = shadowOf(found).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("org.stubapps.chat", detail.getStringExtra("package_name"));
        assertEquals(1, detail.getIntExtra("store", 0));
    }

    @Test
    public void resultsDownloadFromApptoideAndThroughLoginFromTheServer() throws Exception {
        Ui.grantStorageAndPhone(app);
        // Downloads land as <package>-<version> files in this folder, which is how awaitDownload
        // finds them.
        File downloads = new File(Environment.getExternalStorageDirectory(), "Download");
        Ui.runDownloadService();
        SearchAppvnActivity found = search("ch");
        RecyclerView list = found.findViewById(R.id.lvApp);
        waitFor(() -> rows(list, R.id.tvNameApp).size() == 4);

        // Store 2 (Apptoide) needs no login.
        row(list, 1).itemView.findViewById(R.id.tvDownload).performClick();
        waitFor(() -> started(found, DownloadActivity.class));
        Ui.awaitDownload(new File(downloads, "org.stubapps.torch-2.0"));

        // Store 1 (own server) asks for a login first, then takes the server's link once Play answers unpaid.
        row(list, 2).itemView.findViewById(R.id.tvDownload).performClick();
        // Without a user token the click only shows the login dialog; after signIn the same click
        // goes on to download.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Ui.signIn(app);
        row(list, 2).itemView.findViewById(R.id.tvDownload).performClick();
        waitFor(() -> started(found, DownloadActivity.class));
        Ui.awaitDownload(new File(downloads, "org.stubapps.chat-0"));
    }

    @Test
    public void systemSearchMixesPlayAndServerResultsPagesAndSuggestsFromTheLocalTable() throws Exception {
        Appvn camera = new Appvn();
        camera.setApp_id(3);
        camera.setTitle("Snap Camera");
        camera.setPackage_name("org.stubapps.camera");
        Appvn racer = new Appvn();
        racer.setApp_id(8);
        racer.setTitle("Street Racer");
        racer.setPackage_name("org.stubgames.racer");
        // Seeds the suggestion table directly, so the suggestions do not depend on the server's
        // suggestion file.
        new DatabaseHelper(app).addAllSuggest(new ArrayList<>(Arrays.asList(camera, racer)));

        SearchActivityAppvn screen = Robolectric.buildActivity(SearchActivityAppvn.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "o")).setup().get();
        ListView results = screen.findViewById(R.id.lvSearch);
        // Play gives 10 of its 12 matches a page; the server gives its 7.
        waitFor(() -> results.getAdapter().getCount() == 17);
        results.setSelection(16);
        waitFor(() -> results.getAdapter().getCount() == 19);

        // "ra" is in both suggestions; the tapped one is the word searched.
        EditText box = screen.findViewById(R.id.edtSearch);
        box.setText("ra");
        ListView suggestions = screen.findViewById(R.id.lvSuggest);
        waitFor(() -> suggestions.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, suggestions.getVisibility());
        waitFor(() -> suggestions.getChildCount() == 2);
        // The suggestion order is not fixed, so the index of Snap Camera is taken from the first
        // child's text, and the next line checks the choice.
        int tapped = "Snap Camera".contentEquals(((TextView) suggestions.getChildAt(0).findViewById(R.id.text)).getText()) ? 0 : 1;
        assertEquals("Snap Camera", ((TextView) suggestions.getChildAt(tapped).findViewById(R.id.text)).getText().toString());
        suggestions.performItemClick(suggestions.getChildAt(tapped), tapped, tapped);
        // Tapping hides the suggestion list, puts the title in the box and runs a new search on
        // it.
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals("Snap Camera", box.getText().toString());
        // Play and the server each find the one app.
        waitFor(() -> results.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            assertEquals("Snap Camera", ((TextView) results.getAdapter().getView(i, null, results).findViewById(R.id.tvNameApp)).getText().toString());
        }
    }

    @Test
    public void apptoideAppWithoutDataAfterAGameWithDataQueuesNoData() throws Exception {
        Ui.grantStorageAndPhone(app);
        // Clears earlier downloads so that getDownloads holds only what this test queues.
        Ui.forgetDownloads(app);
        SearchAppvnActivity found = search("ra");
        RecyclerView list = found.findViewById(R.id.lvApp);
        waitFor(() -> rows(list, R.id.tvNameApp).size() == 4);
        assertEquals(Arrays.asList("Street Racer", "Snap Camera"), rows(list, R.id.tvNameApp).subList(0, 2));
        row(list, 0).itemView.findViewById(R.id.tvDownload).performClick();
        // The game's OBB is queued before the app without data is clicked.
        waitFor(() -> Ui.queued("main.25.org.stubgames.racer.obb") != null);
        row(list, 1).itemView.findViewById(R.id.tvDownload).performClick();
        waitFor(() -> Ui.queued("org.stubapps.camera-3.1") != null);
        // An OBB is stored in a folder named after its package, so no download may have a parent
        // folder named org.stubapps.camera.
        for (DownloadManager.Download download : DownloadManager.getDownloads()) {
            assertNotEquals("org.stubapps.camera", download.getFile().getParentFile().getName());
        }
    }

    @Test
    public void newSearchDropsTheAnswersStillComingForTheOldOne() throws Exception {
        SearchActivityAppvn screen = Robolectric.buildActivity(SearchActivityAppvn.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzz")).setup().get();
        EditText box = screen.findViewById(R.id.edtSearch);
        // "o" is still being answered when "Snap Camera" is asked.
        box.setText("o");
        // imgDone submits whatever the box holds at that moment.
        screen.findViewById(R.id.imgDone).performClick();
        box.setText("Snap Camera");
        screen.findViewById(R.id.imgDone).performClick();
        ListView results = screen.findViewById(R.id.lvSearch);
        waitFor(() -> results.getAdapter().getCount() >= 2);
        // After the first two rows arrive, the test waits and idles so that any late answers for
        // "o" would reach the list; an exact count of 2 shows that they were dropped.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, results.getAdapter().getCount());
    }
}
