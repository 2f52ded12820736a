/*
 * Drives MainActivity under Robolectric against the stub server and checks the main screen. The
 * bottom tabs swap fragments within one FragmentManager, and back returns to home before asking to
 * exit. Start-up and home banners open web pages, the search box offers suggestions, and push
 * extras on the launch intent open their targets. The shown helper finds the fragment on top and
 * also checks that its root is clickable and opaque, so a tab underneath can neither show through
 * nor take touches. After every tab click the test idles the main looper before calling shown, so
 * queued main-thread work such as a fragment transaction has run before the manager is inspected.
 */
package apps.nexthunter.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.MainActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.SplashActivity;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.Ui;
import apps.nexthunter.com.fragment.AppFragment;
import apps.nexthunter.com.fragment.BannerFragment;
import apps.nexthunter.com.fragment.CollectionsFragment;
import apps.nexthunter.com.fragment.FragmentMyApp;
import apps.nexthunter.com.fragment.HomeFragment;
import apps.nexthunter.com.fragment.MoreFragment;
import apps.nexthunter.com.util.TinDB;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * JUnit builds a new test instance per test, so every test gets its own rule, applied around
     * that test alone.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();
    /**
     * The Application that Robolectric creates for the current test; it is used as the context for
     * storage, permissions and system services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The tab on top: the last fragment not hidden, whose opaque root takes the touches meant for those under it. */
    private static Fragment shown(FragmentManager manager) {
        Fragment visible = null;
        // getFragments keeps the order in which fragments were added, and every unhidden one
        // overwrites visible, so the one added last wins when several are unhidden.
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isHidden()) {
                visible = fragment;
            }
        }
        assertTrue(visible.getView().isClickable());
        // A background that is translucent or transparent fails here, even when the fragment is
        // the right one.
        assertEquals(PixelFormat.OPAQUE, visible.getView().getBackground().getOpacity());
        return visible;
    }

    @Test
    public void tabsSwitchAndBackReturnsHomeThenAsksToExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager manager = main.getSupportFragmentManager();
        // The download entry starts DownloadActivity instead of switching tabs, so no idle is
        // needed and the check reads the started intent.
        main.findViewById(R.id.vDownload).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.vTopChart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(manager) instanceof AppFragment);
        main.findViewById(R.id.vMyApp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(manager) instanceof FragmentMyApp);
        main.findViewById(R.id.vCollection).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(manager) instanceof CollectionsFragment);
        main.findViewById(R.id.vMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(manager) instanceof MoreFragment);

        main.findViewById(R.id.vTabHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(manager) instanceof HomeFragment);
        // Coming back to home must reuse the fragment that already exists. Counting the
        // HomeFragment instances in the manager catches a second one being added.
        int homes = 0;
        for (Fragment fragment : manager.getFragments()) {
            homes += fragment instanceof HomeFragment ? 1 : 0;
        }
        assertEquals(1, homes);

        // There is no idle between the More click and back, so a single idle runs both. Back must
        // still land on home.
        main.findViewById(R.id.vMore).performClick();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(manager) instanceof HomeFragment);
        // Pressed while home is on top, back does not finish the activity. It opens a dialog whose
        // tvYes button finishes it.
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tvYes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void aTabOpenedForTheFirstTimeHidesTheTabShown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.vTopChart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Finding the home fragment by its tag shows it was kept and hidden, not removed or
        // replaced, when the first new tab came up.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("home").isHidden());
    }

    @Test
    public void webBannersAtStartAndOnHomeOpenTheirPage() throws Exception {
        Ui.grantStorageAndPhone(app);
        // The start-up banners take turns: after the first comes the web one.
        new TinDB(app).putString("index_start_app", "0");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes on its own; waitFor polls until it does.
        Ui.waitFor(splash::isFinishing);
        // Main is built from the intent the splash started, so whatever the splash put into that
        // intent reaches MainActivity as it would on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        // The OK button on the start-up banner opens the banner's page as an ACTION_VIEW intent
        // rather than another screen of the app.
        main.findViewById(R.id.ss_okBtn).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://example.org/club", page.getDataString());

        ViewPager banners = main.getSupportFragmentManager().findFragmentByTag("home").getView().findViewById(R.id.viewpager);
        // The home banners arrive after start-up, so the test waits until the pager holds four of
        // them.
        Ui.waitFor(() -> banners.getAdapter().getCount() == 4);
        banners.setCurrentItem(3);
        // Idling lets the pager create the page at position 3, so the fragment below already has
        // its view.
        shadowOf(Looper.getMainLooper()).idle();
        BannerFragment web = (BannerFragment) banners.getAdapter().instantiateItem(banners, 3);
        web.getView().findViewById(R.id.ad_call_action).performClick();
        page = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("http://example.org/league", page.getDataString());
    }

    @Test
    public void searchBoxSuggestsFromTheDownloadedSuggestionFile() throws Exception {
        Ui.grantStorageAndPhone(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = main.findViewById(R.id.edtSearch);
        ListView suggestions = main.findViewById(R.id.lvSuggest);
        // The text is set again on every poll. The suggestion file may arrive after the first
        // change, and entering the text anew filters against it once it is there, until exactly
        // one match remains.
        Ui.waitFor(() -> {
            search.setText("str");
            return suggestions.getAdapter().getCount() == 1;
        });
        // Position 0 is the only suggestion; the null view and id 0 are enough for the list's
        // click listener.
        suggestions.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("org.stubgames.racer", detail.getStringExtra("package_name"));
    }

    @Test
    public void pushExtrasOpenTheirTarget() {
        // With type "detail", the package_name extra alone opens that app's details.
        Intent push = new Intent(app, MainActivity.class).putExtra("type", "detail").putExtra("package_name", "org.stubgames.racer");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        assertEquals("org.stubgames.racer", shadowOf(main).getNextStartedActivity().getStringExtra("package_name"));

        // With type "link", the title and content go into a dialog, and the url is only opened
        // from that dialog's positive button.
        push = new Intent(app, MainActivity.class).putExtra("type", "link").putExtra("url", "http://example.org/news")
                .putExtra("title", "News").putExtra("content", "Read it");
        main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        AlertDialog dialog = null;
        // Several dialogs can be showing at this point, so the one whose message is the pushed
        // content is picked out; the last match wins.
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && "Read it".equals(((TextView) shown.findViewById(android.R.id.message)).getText().toString())) {
                dialog = (AlertDialog) shown;
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling after the click lets the work posted by the button run before the started intent
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org/news", view.getDataString());
    }
}
