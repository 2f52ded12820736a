/*
 * Robolectric tests drive the catalog detail screen against the stub HTTP server that the rule
 * starts. They open the screen by package name, by a market link, or with store extras. They then
 * check the title, description, screenshots, versions, comments, rating, favourites, and the
 * download path through login, queueing and OBB files. The open helper blocks until the
 * description view exists, and versions moves the pager to its third page and waits for two
 * version rows; most tests begin with one or both. Download records and file provider roots are
 * reset before every test, so an entry queued by one test cannot satisfy another test's Ui.queued
 * lookup.
 */
package apps.nexthunter.com.details;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import apps.nexthunter.com.DescriptionActivity;
import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.FavoriteActivity;
import apps.nexthunter.com.FullscreenImageActivity;
import apps.nexthunter.com.LoginActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.Ui;
import apps.nexthunter.com.WriteCommentActivity;
import apps.nexthunter.com.fragment.FragmentVersion;
import apps.nexthunter.com.model.Version;
import apps.nexthunter.com.network.AppvnApi;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * NOTES is the package with two versions on the stub. The versions helper's wait for exactly
     * two rows depends on that, and so does the click on row 1 that queues the older version.
     */
    private static final String NOTES = "org.stubapps.notes";
    private static final String RACER = "org.stubgames.racer";
    /**
     * As a JUnit rule it wraps every test. Its server field gives the OBB URLs that are compared
     * byte for byte, and stop() is used to make later requests fail.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test. Without this, Ui.queued could find an entry queued by an earlier test
     * and pass an assertion that this test never caused.
     */
    @Before
    public void forgetDownloads() throws Exception {
        Ui.forgetDownloads(app);
        Ui.forgetFileProviderRoots();
    }

    /**
     * The package is passed under the extra key package_name. setup() runs create, start and
     * resume, but the details arrive asynchronously, so the helper returns only once tvDes can be
     * found.
     */
    private DetailActivity open(String packageName) throws Exception {
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("package_name", packageName)).setup().get();
        Ui.waitFor(() -> detail.findViewById(R.id.tvDes) != null);
        return detail;
    }

    /**
     * Page index 2 holds the versions list. Its rows exist only after the fragment is created and
     * the adapter has bound them, so the wait needs the RecyclerView to be present and to have
     * exactly two children before it is returned.
     */
    private static RecyclerView versions(DetailActivity detail) throws Exception {
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        Ui.waitFor(() -> detail.findViewById(R.id.rcVersion) != null
                && ((RecyclerView) detail.findViewById(R.id.rcVersion)).getChildCount() == 2);
        return detail.findViewById(R.id.rcVersion);
    }

    @Test
    public void catalogAppShowsTitleDescriptionScreenshotsRatingAndVersions() throws Exception {
        DetailActivity detail = open(NOTES);
        assertEquals("Quick Notes", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Write notes fast.", ((TextView) detail.findViewById(R.id.tvDes)).getText().toString());
        // The screenshot list fills after the details load, so the test waits for its two rows
        // before clicking one.
        RecyclerView screenshots = detail.findViewById(R.id.rcSreenshot);
        Ui.waitFor(() -> screenshots.getChildCount() == 2);
        // Clicking the second screenshot (index 1) must open the viewer on page 1 of a two-page
        // pager, which shows that the viewer gets the whole list plus the clicked position.
        screenshots.getChildAt(1).findViewById(R.id.imgFullscreen).performClick();
        // The started intent is replayed into a real FullscreenImageActivity so that its pager and
        // adapter can be inspected.
        FullscreenImageActivity fullscreen = Robolectric.buildActivity(FullscreenImageActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ViewPager pages = fullscreen.findViewById(R.id.viewpager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.vRate).getVisibility());

        // The description row hands the full text to DescriptionActivity through the extra des.
        detail.findViewById(R.id.vDes).performClick();
        Intent description = shadowOf(detail).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), description.getComponent().getClassName());
        assertEquals("Write notes fast.", description.getStringExtra("des"));

        RecyclerView versions = versions(detail);
        // Row 0 is the newest version, 1.2.
        assertEquals("1.2", ((TextView) versions.getChildAt(0).findViewById(R.id.tvNameVersion)).getText().toString());
    }

    @Test
    public void versionRowReboundToAVersionWithoutChangeLogShowsNoLog() throws Exception {
        DetailActivity detail = open(NOTES);
        RecyclerView versions = versions(detail);
        // The version list lives in the FragmentVersion arguments, so the test edits the entry
        // there. It relies on the adapter reading the same list object.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentVersion) {
                ArrayList<Version> list = fragment.getArguments().getParcelableArrayList("version");
                // An empty string, not null, is the no-log case checked here.
                list.get(1).setChange_log("");
            }
        }
        RecyclerView.ViewHolder row = versions.getChildViewHolder(versions.getChildAt(0));
        // Row 0 has already been bound to position 0. Rebinding the same holder to position 1 acts
        // like a recycled view, so the adapter must hide the change-log title and clear the old
        // text, not keep what row 0 showed.
        versions.getAdapter().bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.tvTitleChangeLog).getVisibility());
        assertEquals("", ((TextView) row.itemView.findViewById(R.id.tvChangeLog)).getText().toString());
    }

    @Test
    public void signedInUserCommentsRatesAndTogglesTheFavouriteThatTheFavouritesScreenLists() throws Exception {
        // The returned token is used later to read the rating the server stored for app 1.
        String token = Ui.signIn(app);
        // app_id 1 is the id that the rating and favourite checks below also use for Quick Notes.
        WriteCommentActivity write = Robolectric.buildActivity(WriteCommentActivity.class, new Intent(app, WriteCommentActivity.class)
                .putExtra("name", "Quick Notes").putExtra("app_id", 1L).putExtra("comment_id", "0")).setup().get();
        ((TextView) write.findViewById(R.id.edtComment)).setText("Handy app");
        write.findViewById(R.id.tvPost).performClick();
        // Posting finishes the write screen once it is done, so this wait ensures the comment
        // exists before the detail screen fetches comments.
        Ui.waitFor(write::isFinishing);

        DetailActivity detail = open(NOTES);
        RecyclerView comments = detail.findViewById(R.id.rcComment);
        Ui.waitFor(() -> comments.getChildCount() == 1);
        assertEquals("Handy app", ((TextView) comments.getChildAt(0).findViewById(R.id.tvComment)).getText().toString());

        RatingBar rating = detail.findViewById(R.id.rtBar);
        // setRating sets a starting value. The key press then changes the bar through its own key
        // handling, as a user's input would.
        rating.setRating(3);
        rating.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // The test treats the bar turning indicator-only as the sign that the rating was
        // submitted. It then compares the whole-number part of the shown rating with the server's
        // stored rate.
        Ui.waitFor(rating::isIndicator);
        assertEquals((int) rating.getRating(), AppvnApi.userRated("1", token).blockingFirst().getAsJsonObject().get("rate").getAsInt());

        ImageView star = detail.findViewById(R.id.imgFavorite);
        // The icon's tag holds "0" or "1" as the favourite state. Waiting for "0" first ensures
        // the initial state has loaded, so the click cannot race that load.
        Ui.waitFor(() -> "0".equals(star.getTag()));
        star.performClick();
        Ui.waitFor(() -> "1".equals(star.getTag()));
        // A fresh favourites screen queries the server, so its single row proves the click was
        // stored server-side.
        RecyclerView favourites = Robolectric.buildActivity(FavoriteActivity.class).setup().get().findViewById(R.id.lvApp);
        Ui.waitFor(() -> Ui.rows(favourites, R.id.tvNameApp).size() == 1);
        assertEquals("Quick Notes", Ui.rows(favourites, R.id.tvNameApp).get(0));
        // A second click toggles back, and the tag returns to "0".
        star.performClick();
        Ui.waitFor(() -> "0".equals(star.getTag()));
    }

    @Test
    public void downloadAsksForLoginThenQueuesTheNewestAndAChosenVersion() throws Exception {
        // Storage and phone permissions plus a stored Play token are in place, but no user is
        // signed in yet.
        Ui.grantStorageAndPhone(app);
        Ui.playToken(app);
        DetailActivity detail = open(NOTES);
        // Without a signed-in user, the download click shows a dialog. Its positive button leads
        // to LoginActivity once the main looper is idled and the posted click has run.
        detail.findViewById(R.id.tvDownload).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        // Signed in: the Play lookup finds the app unpaid, so the own server's newest link is queued.
        Ui.signIn(app);
        detail.findViewById(R.id.tvDownload).performClick();
        Ui.waitFor(detail::isFinishing);
        assertEquals(DownloadActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The newest version is queued under NOTES + "-12.0"; the older row clicked further down
        // queues "-11.0".
        assertNotNull(Ui.queued(NOTES + "-12.0"));

        // A game's OBB files from the server's link land under their own names, ".obb" included.
        Ui.runDownloadService();
        DetailActivity game = open(RACER);
        game.findViewById(R.id.tvDownload).performClick();
        Ui.waitFor(game::isFinishing);
        for (String kind : new String[]{"main", "patch"}) {
            // The expected path follows Android's OBB layout:
            // Android/obb/<package>/<kind>.<version>.<package>.obb under external storage.
            File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + RACER + "/" + kind + ".25." + RACER + ".obb");
            Ui.awaitDownload(obb);
            // The bytes are read directly from the stub at the same URL, so the saved file must
            // match the served content exactly.
            try (InputStream served = new URL(stub.server.obbUrl(kind, 25, RACER)).openStream()) {
                assertArrayEquals(served.readAllBytes(), Files.readAllBytes(obb.toPath()));
            }
        }

        // The earlier detail screens have finished, so a fresh one is opened. Its second version
        // row (index 1) queues the older version.
        DetailActivity other = open(NOTES);
        versions(other).getChildAt(1).performClick();
        Ui.waitFor(other::isFinishing);
        assertNotNull(Ui.queued(NOTES + "-11.0"));
    }

    @Test
    public void apptoideAppOpensFromAMarketLinkAndDownloadsWithItsData() throws Exception {
        Ui.grantStorageAndPhone(app);
        // There is no package_name extra here; the package must come from the id query parameter
        // of the market link.
        DetailActivity linked = Robolectric.buildActivity(DetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + NOTES))).setup().get();
        Ui.waitFor(() -> "Quick Notes".contentEquals(((TextView) linked.findViewById(R.id.tvName)).getText()));
        // When the screen is opened from a link, the favourite icon stays hidden.
        assertEquals(View.GONE, linked.findViewById(R.id.imgFavorite).getVisibility());
        RecyclerView screenshots = linked.findViewById(R.id.rcSreenshot);
        Ui.waitFor(() -> screenshots.getChildCount() == 2);

        // With the extras store 2 and app_id 8, one download click queues both the APK and the
        // main OBB.
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, new Intent(app, DetailActivity.class)
                .putExtra("package_name", "org.stubgames.racer").putExtra("store", 2).putExtra("app_id", 8L)).setup().get();
        Ui.waitFor(() -> detail.findViewById(R.id.tvDes) != null);
        detail.findViewById(R.id.tvDownload).performClick();
        Ui.waitFor(detail::isFinishing);
        assertNotNull(Ui.queued("org.stubgames.racer-2.5"));
        assertNotNull(Ui.queued("main.25.org.stubgames.racer.obb"));
    }

    @Test
    public void favouritesPulledWithNoneStopTheSpinner() throws Exception {
        Ui.signIn(app);
        SwipeRefreshLayout refresh = Robolectric.buildActivity(FavoriteActivity.class).setup().get().findViewById(R.id.refreshLayout);
        // Pulling when there are no favourites must still end the refresh; the wait fails if
        // isRefreshing stays true.
        Ui.pull(refresh);
        Ui.waitFor(() -> !refresh.isRefreshing());
    }

    @Test
    public void favouriteDownloadWhoseDetailsFailClosesItsProgressDialog() throws Exception {
        Ui.grantStorageAndPhone(app);
        Ui.playToken(app);
        // App 1 is favourited directly through the API, so the favourites screen loads one row
        // without going through the detail screen.
        AppvnApi.addFavorite("1", Ui.signIn(app), "app", "add").blockingFirst();
        FavoriteActivity screen = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        RecyclerView favourites = screen.findViewById(R.id.lvApp);
        Ui.waitFor(() -> Ui.rows(favourites, R.id.tvNameApp).size() == 1);
        // The server stops only after the list has loaded, so only the details request made by the
        // download click fails.
        stub.server.stop();
        Ui.row(favourites, 0).itemView.findViewById(R.id.tvDownload).performClick();
        // The click must show a ProgressDialog at once, and the failed request must then dismiss
        // it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog && progress.isShowing());
        Ui.waitFor(() -> !progress.isShowing());
    }
}
