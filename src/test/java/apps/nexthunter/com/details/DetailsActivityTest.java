/*
 * Robolectric tests drive the details screen, which combines Play details from the stub with
 * details from the app's own server. They cover screenshots, version picking, a full download,
 * cancel, install, run, copy and uninstall cycle, the wishlist, link resolution and the account
 * chooser. DetailsActivity keeps the app it shows in its static app field, so the open helper
 * waits for that field on the Play route and the After method clears it. Before each test the user
 * is signed in, storage and phone permissions are granted, downloads are forgotten and a Play
 * token is stored; RACER's paid flag on FdfeHandler is reset because some tests set it.
 */
package apps.nexthunter.com.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import apps.nexthunter.com.DetailsActivity;
import apps.nexthunter.com.DetailsDownloadReceiver;
import apps.nexthunter.com.FullscreenImageActivity;
import apps.nexthunter.com.Paths;
import apps.nexthunter.com.R;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.Ui;
import apps.nexthunter.com.WishlistActivity;
import apps.nexthunter.com.YalpStoreApplication;
import apps.nexthunter.com.download_pr.DownloadManager;
import apps.nexthunter.com.util.TinDB;
import apps.nexthunter.stub.FdfeHandler;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {
    /**
     * These package names are known to the stub server. RACER carries main and patch OBB files.
     */
    private static final String NOTES = "org.stubapps.notes";
    private static final String TORCH = "org.stubapps.torch";
    private static final String RACER = "org.stubgames.racer";
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every test starts signed in with a stored Play token. The account chooser tests remove
     * AUTH_TOKEN_PMS themselves to force the chooser.
     */
    @Before
    public void signIn() throws Exception {
        Ui.signIn(app);
        Ui.grantStorageAndPhone(app);
        Ui.forgetDownloads(app);
        Ui.playToken(app);
        Ui.forgetFileProviderRoots();
    }

    /** The screen keeps its app in a static field until it is destroyed. */
    @After
    public void forgetApp() {
        DetailsActivity.app = null;
        FdfeHandler.setPaid(RACER, false);
    }

    /**
     * isAppvn selects the own-server route in getDetailsIntent. The same flag tells the overload
     * it may skip waiting for DetailsActivity.app.
     */
    private ActivityController<DetailsActivity> open(String packageName, boolean isAppvn) throws Exception {
        return open(DetailsActivity.getDetailsIntent(app, packageName, isAppvn), isAppvn);
    }

    /**
     * The helper returns the controller rather than the activity, so tests can pause, resume, stop
     * and destroy the screen. The wait keys on download_appvn turning visible.
     */
    private ActivityController<DetailsActivity> open(Intent intent, boolean isAppvn) throws Exception {
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class, intent).setup();
        // Both the Play details and the own server's details have come.
        Ui.waitFor(() -> controller.get().findViewById(R.id.download_appvn).getVisibility() == View.VISIBLE
                && (isAppvn || DetailsActivity.app != null));
        return controller;
    }

    /**
     * Returns a View visibility constant such as View.GONE or View.VISIBLE for the view with that
     * id.
     */
    private static int shown(DetailsActivity details, int id) {
        return details.findViewById(id).getVisibility();
    }

    @Test
    public void ownServerDetailsShowScreenshotsFullScreenAndDownloadAPickedVersion() throws Exception {
        // NOTES is stored under only_appvn before opening, which this own-server test depends on.
        new TinDB(app).putString("only_appvn", NOTES);
        DetailsActivity details = open(NOTES, true).get();
        assertEquals("Quick Notes", ((TextView) details.findViewById(R.id.displayName)).getText().toString());

        RecyclerView screenshots = details.findViewById(R.id.rcScreenshot);
        Ui.waitFor(() -> screenshots.getChildCount() == 2);
        screenshots.getChildAt(1).findViewById(R.id.imgFullscreen).performClick();
        // The viewer intent carries the whole list (2 URLs) in images and the clicked index 1 as
        // the screenshot number.
        Intent fullscreen = shadowOf(details).getNextStartedActivity();
        assertEquals(FullscreenImageActivity.class.getName(), fullscreen.getComponent().getClassName());
        assertEquals(2, fullscreen.getStringArrayListExtra("images").size());
        assertEquals(1, fullscreen.getIntExtra(FullscreenImageActivity.INTENT_SCREENSHOT_NUMBER, 0));

        details.findViewById(R.id.download_appvn).performClick();
        Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // The version list is read from the latest dialog. Row 1 reads 1.1, and clicking it queues
        // NOTES + "-101".
        ListView versions = ShadowDialog.getLatestDialog().findViewById(R.id.lv_data);
        assertEquals("1.1", ((TextView) versions.getAdapter().getView(1, null, versions).findViewById(R.id.tvNameVersion)).getText().toString());
        shadowOf(versions).performItemClick(1);
        Ui.waitFor(details::isFinishing);
        assertNotNull(Ui.queued(NOTES + "-101"));
    }

    @Test
    public void downloadCanBeCancelledThenInstalledRunCopiedAndUninstalled() throws Exception {
        DetailsActivity details = open(TORCH, false).get();
        assertEquals("Bright Torch", ((TextView) details.findViewById(R.id.displayName)).getText().toString());
        // Nothing transfers yet because the download service has not been started, so the entry
        // stays queued.
        details.findViewById(R.id.download).performClick();
        Ui.waitFor(details::isFinishing);
        // The first entry is kept so its status can be checked after the cancel.
        DownloadManager.Download first = Ui.queued(TORCH + "-201");

        // Nothing transfers yet: the next screen offers to cancel it.
        ActivityController<DetailsActivity> waiting = open(TORCH, false);
        // A pending download hides the download button and shows progress.
        assertEquals(View.GONE, shown(waiting.get(), R.id.download));
        assertEquals(View.VISIBLE, shown(waiting.get(), R.id.download_progress));
        waiting.get().findViewById(R.id.cancel).performClick();
        // The cancel button acts on the record the first screen queued.
        assertEquals(DownloadManager.STATUS_CANCELLED, first.getStatus());
        // Pausing and resuming refreshes the buttons; with the download cancelled, the cancel
        // button is hidden.
        waiting.pause().resume();
        assertEquals(View.GONE, shown(waiting.get(), R.id.cancel));
        waiting.get().findViewById(R.id.download).performClick();
        Ui.waitFor(waiting.get()::isFinishing);

        Ui.runDownloadService();
        // The lookup runs again because the second download click queued a new entry under the
        // same name.
        Ui.waitFor(() -> Ui.queued(TORCH + "-201") != null && Ui.queued(TORCH + "-201").getStatus() == DownloadManager.STATUS_SUCCESSFUL);
        DetailsActivity done = open(TORCH, false).get();
        assertEquals(View.GONE, shown(done, R.id.download));
        // The install button starts an activity typed with the APK MIME type.
        done.findViewById(R.id.install).performClick();
        Intent installer = shadowOf(done).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // A fake install registers a PackageInfo with versionCode 20 whose source is the
        // downloaded file. It also adds a launcher activity, so a launch intent can resolve to
        // TORCH.Main.
        PackageInfo installed = new PackageInfo();
        installed.packageName = TORCH;
        installed.versionCode = 20;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = TORCH;
        installed.applicationInfo.sourceDir = Ui.queued(TORCH + "-201").getFile().getPath();
        shadowOf(app.getPackageManager()).installPackage(installed);
        ComponentName main = new ComponentName(TORCH, TORCH + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // The screen reacts to ACTION_PACKAGE_ADDED with a package: URI by showing run and hiding
        // install.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + TORCH)));
        Ui.waitFor(() -> shown(done, R.id.run) == View.VISIBLE);
        assertEquals(View.GONE, shown(done, R.id.install));

        done.findViewById(R.id.run).performClick();
        assertEquals(main, shadowOf(done).getNextStartedActivity().getComponent());
        // action_get_local_apk copies the installed APK into the Yalp path as
        // package-versionCode.apk. So versionCode 20 gives TORCH + "-20.apk".
        assertTrue(done.onContextItemSelected(new RoboMenuItem(R.id.action_get_local_apk)));
        Ui.waitFor(() -> new File(Paths.getYalpPath(app), TORCH + "-20.apk").exists());
        // Uninstall starts ACTION_DELETE with the package: URI of TORCH.
        done.findViewById(R.id.uninstall).performClick();
        Intent uninstall = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + TORCH, uninstall.getDataString());
    }

    @Test
    public void playRouteQueuesTheBoughtApkWithItsObb() throws Exception {
        // With gp_enable on and RACER marked paid in the stub, the download goes through Play,
        // which queues APK version 25 together with its main OBB.
        new TinDB(app).putBoolean("gp_enable", true);
        FdfeHandler.setPaid(RACER, true);
        DetailsActivity details = open(RACER, false).get();
        details.findViewById(R.id.download).performClick();
        Ui.waitFor(details::isFinishing);
        assertNotNull(Ui.queued(RACER + "-25"));
        assertNotNull(Ui.queued("main.25." + RACER + ".obb"));
    }

    @Test
    public void playLinkOpensTheDetailsWithScreenshotsWhoseWishlistButtonToggles() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + NOTES));
        // The manifest must route Play store links to DetailsActivity; this resolves the link
        // before opening it.
        assertEquals(DetailsActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        DetailsActivity details = open(link, false).get();
        RecyclerView screenshots = details.findViewById(R.id.rcScreenshot);
        Ui.waitFor(() -> screenshots.getChildCount() == 2);
        screenshots.getChildAt(0).findViewById(R.id.imgFullscreen).performClick();
        assertEquals(FullscreenImageActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());

        ImageView wishlist = details.findViewById(R.id.wishlist);
        wishlist.performClick();
        // The wait also needs the button to have a click listener again before the long click and
        // the second click are sent.
        Ui.waitFor(() -> YalpStoreApplication.wishlist.contains(NOTES) && wishlist.hasOnClickListeners());
        // A long click starts WishlistActivity, and its intent is replayed so the list can be
        // read.
        wishlist.performLongClick();
        WishlistActivity wishlistActivity = Robolectric.buildActivity(WishlistActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        assertEquals(NOTES, ((ListView) wishlistActivity.findViewById(R.id.lvApp)).getAdapter().getItem(0));

        // A second click removes NOTES from the wishlist.
        wishlist.performClick();
        Ui.waitFor(() -> !YalpStoreApplication.wishlist.contains(NOTES));
    }

    @Test
    public void anotherPackagesScreenShowsNoneOfTheFirstAppAndLeavesItToTheFirstScreen() throws Exception {
        // TORCH is opened and paused first, so it sets the static app before a second screen for
        // another package opens.
        ActivityController<DetailsActivity> torch = open(TORCH, false);
        torch.pause();
        new TinDB(app).putString("only_appvn", NOTES);
        ActivityController<DetailsActivity> notes = open(NOTES, true);
        // On the own-server route for NOTES, the Play download button stays hidden.
        assertEquals(View.GONE, shown(notes.get(), R.id.download));

        notes.pause();
        torch.resume();
        // Destroying the NOTES screen after TORCH resumes must leave the static app pointing at
        // TORCH, the package the first screen set.
        notes.stop().destroy();
        assertEquals(TORCH, DetailsActivity.app.getPackageName());
    }

    @Test
    public void detailsArrivingAfterTheScreenIsLeftRegisterNoReceivers() throws Exception {
        // Only create() runs, and the activity is finished and destroyed before its details
        // arrive.
        ActivityController<DetailsActivity> left = Robolectric.buildActivity(DetailsActivity.class,
                DetailsActivity.getDetailsIntent(app, TORCH, false)).create();
        left.get().finish();
        left.destroy();
        // The progress view going away shows that the late response was handled; after that, no
        // DetailsDownloadReceiver may be registered.
        Ui.waitFor(() -> left.get().findViewById(R.id.progress).getVisibility() == View.GONE);
        for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
            assertFalse(receiver.getBroadcastReceiver() instanceof DetailsDownloadReceiver);
        }
    }

    @Test
    public void cancelledAccountChooserLeavesTheScreen() throws Exception {
        DetailsActivity details = open(TORCH, false).get();
        // With the stored token removed, the download click starts an activity for result to pick
        // an account.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("AUTH_TOKEN_PMS").commit();
        details.findViewById(R.id.download).performClick();
        // A cancelled result from the chooser must leave the activity unfinished.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertFalse(details.isFinishing());
    }

    @Test
    public void chosenPlayAccountQueuesTheMainAndThePatchObb() throws Exception {
        new TinDB(app).putBoolean("gp_enable", true);
        FdfeHandler.setPaid(RACER, true);
        DetailsActivity details = open(RACER, false).get();
        // The shadow AccountManager gets an account with an androidmarket token, so choosing it
        // lets the screen get a token without a network sign-in.
        Account account = new Account("racer@example.com", "com.google");
        shadowOf(AccountManager.get(details)).addAuthenticator(account.type);
        shadowOf(AccountManager.get(details)).addAccount(account);
        AccountManager.get(details).setAuthToken(account, "androidmarket", "play-token");
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove("AUTH_TOKEN_PMS").commit();
        details.findViewById(R.id.download).performClick();
        // The result carries the chosen account's name and type, as AccountManager's chooser does.
        shadowOf(details).receiveResult(shadowOf(details).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account.name).putExtra(AccountManager.KEY_ACCOUNT_TYPE, account.type));
        Ui.waitFor(() -> Ui.queued("patch.25." + RACER + ".obb") != null && Ui.queued("main.25." + RACER + ".obb") != null);
        // The patch OBB title is the app name followed by " - data - patch".
        assertEquals("Street Racer - data - patch", Ui.queued("patch.25." + RACER + ".obb").getTitle());
    }
}
