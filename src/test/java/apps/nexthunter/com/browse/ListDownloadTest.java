/*
 * Follows the download buttons of the category, top-list and Apptoide lists against the
 * StubServerRule server. A tap can pass through the login dialog, a Play token, the storage
 * permission screen and DownloadService, and the test checks that a file lands in the external
 * Download folder and that DownloadActivity starts. Storage is granted before every test.
 * assertServiceStarted() checks that DownloadService was the next service started and then runs it
 * through Ui.runDownloadService. Further tests cover a null entry in the top-list adapter and the
 * OBB files queued for a game.
 */
package apps.nexthunter.com.browse;

import static apps.nexthunter.com.Ui.awaitDownload;
import static apps.nexthunter.com.Ui.row;
import static apps.nexthunter.com.Ui.started;
import static apps.nexthunter.com.Ui.rows;
import static apps.nexthunter.com.Ui.runDownloadService;
import static apps.nexthunter.com.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import apps.nexthunter.com.AppvnListDataActivity;
import apps.nexthunter.com.CategoryActivityAppvn;
import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.Ui;
import apps.nexthunter.com.adapter.ListAppvnAdapter;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.download_pr.DownloadService;
import apps.nexthunter.com.fragment.AppToideListFragment;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.model.Category;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class ListDownloadTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Finished files are expected here, named by package and version for the category list and by
     * title for the top list.
     */
    private final File downloads = new File(Environment.getExternalStorageDirectory(), "Download");

    @Before
    public void grantStorage() {
        Ui.grantStorage(app);
    }

    /**
     * Consumes the next started-service intent, so it must be called once per service start and in
     * start order.
     */
    private void assertServiceStarted() {
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        runDownloadService();
    }

    @Test
    public void listDownloadAsksForLoginThenLandsTheApkFromTheServersLinkWhenPlayAnswersUnpaid() throws Exception {
        Category tools = new Category();
        tools.setCategory_name("Tools");
        tools.setCategory_slug("tools");
        Activity screen = Robolectric.buildActivity(CategoryActivityAppvn.class,
                new Intent(app, CategoryActivityAppvn.class).putExtra("category", tools)).setup().get();
        RecyclerView list = screen.findViewById(R.id.lvApp);
        waitFor(() -> rows(list, R.id.tvNameApp).size() == 3);
        assertEquals(Arrays.asList("Bright Torch", "Quick Notes", "Calculator Plus"), rows(list, R.id.tvNameApp));

        // With no account signed in, the tap only opens a dialog. The test then signs in, adds a
        // Play token and taps again.
        row(list, 0).itemView.findViewById(R.id.tvDownload).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        Ui.signIn(app);
        Ui.playToken(app);
        row(list, 0).itemView.findViewById(R.id.tvDownload).performClick();
        // The second tap starts DownloadService from background work, so the test waits for a
        // started service before consuming it.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        assertServiceStarted();
        awaitDownload(new File(downloads, "org.stubapps.torch-0"));
        waitFor(() -> started(screen, DownloadActivity.class));
    }

    @Test
    public void topListDownloadsThroughTheVersionIdAndItsLink() throws Exception {
        Ui.signIn(app);
        // Building this screen starts DownloadService by itself, which is why
        // assertServiceStarted() runs before any tap.
        AppvnListDataActivity screen = Robolectric.buildActivity(AppvnListDataActivity.class).setup().get();
        assertServiceStarted();
        RecyclerView list = screen.findViewById(R.id.rc_list_app);
        waitFor(() -> rows(list, R.id.tvNameApp).size() == 7);
        assertEquals(Arrays.asList("Chat Room", "Snap Camera", "Quick Notes"), rows(list, R.id.tvNameApp).subList(0, 3));

        row(list, 0).itemView.findViewById(R.id.imgMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row's popup menu: its second item, download, starts the chain of version id, link and file.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ListView menu = find(windows.get(windows.size() - 1), ListView.class);
        assertEquals("Download", ((TextView) find(menu.getChildAt(1), TextView.class)).getText().toString());
        // Position 1 and id 1 select the second item, download.
        menu.performItemClick(menu.getChildAt(1), 1, 1);
        awaitDownload(new File(downloads, "Chat Room"));
        waitFor(() -> started(screen, DownloadActivity.class));
    }

    @Test
    public void aNullEntryInTheTopListGetsNoAppRow() throws Exception {
        RecyclerView list = Robolectric.buildActivity(AppvnListDataActivity.class).setup().get().findViewById(R.id.rc_list_app);
        // Replaces the adapter with one that holds a single null Appvn. Row 0 must then be built
        // as an AdsHolder, not as an app row.
        list.setAdapter(new ListAppvnAdapter(Glide.with(app), new ArrayList<>(Collections.singletonList((Appvn) null)), null));
        assertTrue(row(list, 0) instanceof ListAppvnAdapter.AdsHolder);
    }

    @Test
    public void categoryDownloadClosesItsDialogWhenStorageIsDenied() throws Exception {
        Ui.signIn(app);
        Ui.playToken(app);
        String[] storage = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Denying both storage permissions makes the download tap ask for them through the
        // permission library's PermissionActivity.
        shadowOf(app).denyPermissions(storage);
        Category tools = new Category();
        tools.setCategory_slug("tools");
        Activity screen = Robolectric.buildActivity(CategoryActivityAppvn.class,
                new Intent(app, CategoryActivityAppvn.class).putExtra("category", tools)).setup().get();
        RecyclerView list = screen.findViewById(R.id.lvApp);
        row(list, 0).itemView.findViewById(R.id.tvDownload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Runs the started permission intent in PermissionActivity and delivers a denial for both
        // permissions. This must close the dialog opened by the tap.
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get()
                .onRequestPermissionsResult(0, storage, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(dialog.isShowing());
    }

    @Test
    public void apptoideDownloadOfAGameWithoutObbQueuesNoObbOfTheGameBefore() throws Exception {
        Ui.grantStorageAndPhone(app);
        // Clears the download list, so the loop below sees only this test's queue.
        Ui.forgetDownloads(app);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AppToideListFragment.newInstance()).commitNow();
        RecyclerView list = host.findViewById(R.id.lvApp);
        waitFor(() -> rows(list, R.id.tvNameApp).size() == 4);
        row(list, 0).itemView.findViewById(R.id.tvDownload).performClick();
        // Row 0, Street Racer, queues a main OBB file for its package. Row 1, Block Puzzle, then
        // queues only its APK file.
        waitFor(() -> Ui.queued("main.25.org.stubgames.racer.obb") != null);
        row(list, 1).itemView.findViewById(R.id.tvDownload).performClick();
        waitFor(() -> Ui.queued("org.stubgames.blocks-1.7") != null);
        // No queued file may sit under an obb folder for org.stubgames.blocks; the OBB handling of
        // the first game must not carry over to the second.
        for (DownloadManager.Download download : DownloadManager.getDownloads()) {
            assertFalse(download.getFile().getPath().contains("obb/org.stubgames.blocks"));
        }
    }

    /**
     * Depth-first search that returns the view itself when it matches, or else the first match
     * among its descendants. Returns null when nothing matches, including for a null view.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
