/*
 * Drives the browsing screens (home, the app and game tab pagers, categories, collections and the
 * full-list screen) against the server run by StubServerRule. Each test waits for lists to fill,
 * then checks row order and the intents that taps start. Fragments are hosted in a bare
 * FragmentActivity by host(), pager pages are reached through the pager's adapter by page(), and a
 * tap that opens an app is checked with packageOfNextDetail(). Other tests point server_url at an
 * unreachable address or stop the server to check that loading views and refresh spinners come
 * down. Others detach and reattach a fragment to check that a reload does not show entries twice.
 */
package apps.nexthunter.com.browse;

import static apps.nexthunter.com.Ui.row;
import static apps.nexthunter.com.Ui.rows;
import static apps.nexthunter.com.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import apps.nexthunter.com.CategoryActivityAppvn;
import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.DetailCollectionActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.Ui;
import apps.nexthunter.com.fragment.AppFragment;
import apps.nexthunter.com.fragment.AppToideListFragment;
import apps.nexthunter.com.fragment.CategoryFragment;
import apps.nexthunter.com.fragment.CollectionsFragment;
import apps.nexthunter.com.fragment.GameFragment;
import apps.nexthunter.com.fragment.HomeFragment;
import apps.nexthunter.com.model.Category;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    /**
     * Sets up an empty FragmentActivity and adds the fragment with commitNow, so the fragment's
     * view exists when this returns and callers can look up its children straight away.
     */
    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /**
     * Asks the pager's adapter for the fragment at the position and returns that page's lvApp
     * list. The page must already have a view, so callers idle the looper after the pager is laid
     * out or moved; otherwise getView() returns null and this throws.
     */
    private static RecyclerView page(ViewPager pager, int position) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        return page.getView().findViewById(R.id.lvApp);
    }

    /**
     * Takes the next activity started from the activity, fails unless it is DetailActivity, and
     * returns its package_name extra. Each call consumes one started intent, so it must follow the
     * click that started it.
     */
    private static String packageOfNextDetail(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getStringExtra("package_name");
    }

    @Test
    public void homeShowsBannersTopThreeListAndRowsWhoseHeadersOpenTheFullLists() throws Exception {
        FragmentActivity activity = host(HomeFragment.newInstance());
        View home = activity.findViewById(android.R.id.content);
        RecyclerView topThree = home.findViewById(R.id.rcTopApp);
        RecyclerView list = home.findViewById(R.id.lvApp);
        // The main list, the new-apps row and the banner pager all load in the background. The
        // test waits for all three (9 rows, 10 rows and 4 pages) before any assertion reads them.
        waitFor(() -> rows(list, R.id.tvNameApp).size() == 9 && rows(home.findViewById(R.id.rcNewApp), R.id.tvName).size() == 10
                && ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount() == 4);

        assertEquals(Arrays.asList("Chat Room", "Street Racer", "Bright Torch"), rows(topThree, R.id.tvNameApp));
        assertEquals(Arrays.asList("Block Puzzle", "Ninja Run", "Quick Notes"), rows(list, R.id.tvNameApp).subList(0, 3));
        assertEquals(Arrays.asList("Street Racer", "Ninja Run", "Chat Room", "Block Puzzle", "Snap Camera", "Tank Battle", "Quick Notes"),
                rows(home.findViewById(R.id.list_horizontal), R.id.tvName));
        assertEquals("Tank Battle", rows(home.findViewById(R.id.rcNewApp), R.id.tvName).get(0));

        // Row 1 of the top three is Street Racer in the order asserted above, so its detail intent
        // carries org.stubgames.racer.
        row(topThree, 1).itemView.performClick();
        assertEquals("org.stubgames.racer", packageOfNextDetail(activity));
        // The header starts a list intent with type 1. That intent is then run in a real
        // DetailCollectionActivity, which must show the same 7 apps as the home row, starting with
        // Street Racer.
        home.findViewById(R.id.vHeader).performClick();
        Intent trending = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, trending.getIntExtra("type", 0));
        Activity more = Robolectric.buildActivity(DetailCollectionActivity.class, trending).setup().get();
        RecyclerView moreList = more.findViewById(R.id.lvApp);
        waitFor(() -> rows(moreList, R.id.tvNameApp).size() == 7);
        assertEquals("Street Racer", rows(moreList, R.id.tvNameApp).get(0));
    }

    @Test
    public void appAndGameTabsListInCatalogOrderAndPageOnScroll() throws Exception {
        FragmentActivity activity = host(AppFragment.newInstance());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Idling lets the pager lay out and create its first pages before page() asks for their
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 2 (shown first) is the Apptoide games list; the game that needs a newer device is left out.
        RecyclerView apptoide = page(pager, 2);
        waitFor(() -> rows(apptoide, R.id.tvNameApp).size() == 4);
        assertEquals(Arrays.asList("Street Racer", "Block Puzzle", "Ninja Run", "Sudoku Daily"), rows(apptoide, R.id.tvNameApp));

        // Selecting position 5 and idling makes the pager create that page, so page() can return
        // its view.
        pager.setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView trending = page(pager, 5);
        // 7 a page: the second page comes as the list is laid out near its end.
        waitFor(() -> rows(trending, R.id.tvNameApp).size() == 12);
        assertEquals(Arrays.asList("Street Racer", "Ninja Run", "Chat Room", "Block Puzzle", "Snap Camera", "Tank Battle", "Quick Notes",
                "News Feed", "Calculator Plus", "Sudoku Daily", "Photo Gallery", "Bright Torch"), rows(trending, R.id.tvNameApp));
        // Row 2 is Chat Room in the order asserted above, hence org.stubapps.chat.
        row(trending, 2).itemView.performClick();
        assertEquals("org.stubapps.chat", packageOfNextDetail(activity));

        // The games tab opens on tab 1, the newest games.
        FragmentActivity games = host(GameFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView newest = page(games.findViewById(R.id.viewpager), 1);
        waitFor(() -> rows(newest, R.id.tvNameApp).size() == 5);
        assertEquals(Arrays.asList("Tank Battle", "Ninja Run", "Street Racer", "Block Puzzle", "Sudoku Daily"), rows(newest, R.id.tvNameApp));
    }

    @Test
    public void categoriesAndCollectionsOpenTheirAppsInOrder() throws Exception {
        FragmentActivity activity = host(CategoryFragment.newInstance("game"));
        RecyclerView categories = activity.findViewById(R.id.lvApp);
        // For "game" the server gives three categories; row 1, Puzzle, is tapped below.
        waitFor(() -> rows(categories, R.id.tvName).size() == 3);
        assertEquals(Arrays.asList("Action", "Puzzle", "Racing"), rows(categories, R.id.tvName));
        // The category intent is run in CategoryActivityAppvn, which must show Puzzle's two apps
        // in order and use the category name as its title.
        row(categories, 1).itemView.performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        Activity puzzle = Robolectric.buildActivity(CategoryActivityAppvn.class, category).setup().get();
        RecyclerView puzzles = puzzle.findViewById(R.id.lvApp);
        waitFor(() -> rows(puzzles, R.id.tvNameApp).size() == 2);
        assertEquals(Arrays.asList("Block Puzzle", "Sudoku Daily"), rows(puzzles, R.id.tvNameApp));
        assertEquals("Puzzle", ((TextView) puzzle.findViewById(R.id.tvTitle)).getText().toString());

        FragmentActivity collectionsHost = host(CollectionsFragment.newInstance());
        LinearLayout container = collectionsHost.findViewById(R.id.container);
        // Collections are added as child views of a LinearLayout, not as adapter rows, so the wait
        // counts children. Each child has its own name, header and horizontal list.
        waitFor(() -> container.getChildCount() == 3);
        assertEquals("Editor's choice", ((TextView) container.getChildAt(0).findViewById(R.id.tvNameCollection)).getText().toString());
        assertEquals(Arrays.asList("Quick Notes", "Bright Torch", "Calculator Plus"),
                rows(container.getChildAt(1).findViewById(R.id.list_horizontal), R.id.tvName));
        // The first collection, Editor's choice, opens a DetailCollectionActivity whose 4 rows
        // keep the server's order. Its row 0, Snap Camera, then opens that app's detail.
        container.getChildAt(0).findViewById(R.id.vHeader).performClick();
        Activity choice = Robolectric.buildActivity(DetailCollectionActivity.class, shadowOf(collectionsHost).getNextStartedActivity()).setup().get();
        RecyclerView chosen = choice.findViewById(R.id.lvApp);
        waitFor(() -> rows(chosen, R.id.tvNameApp).size() == 4);
        assertEquals(Arrays.asList("Snap Camera", "Chat Room", "Block Puzzle", "Street Racer"), rows(chosen, R.id.tvNameApp));
        row(chosen, 0).itemView.performClick();
        assertEquals("org.stubapps.camera", packageOfNextDetail(choice));
    }

    @Test
    public void collectionThatFailsToLoadStopsItsSpinners() throws Exception {
        // Points server_url at port 1 on the loopback address so that the request fails. commit()
        // writes synchronously, so the setting is in place before the activity reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("server_url", "http://127.0.0.1:1/").commit();
        Activity trending = Robolectric.buildActivity(DetailCollectionActivity.class, new Intent().putExtra("type", 1)).setup().get();
        // A failed load must both hide the loading view and stop the swipe-refresh spinner; the
        // wait covers the first and the assertion the second.
        waitFor(() -> trending.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals(false, ((SwipeRefreshLayout) trending.findViewById(R.id.refreshLayout)).isRefreshing());
    }

    @Test
    public void walletTokenPollStopsWithTheCollectionScreen() throws Exception {
        ActivityController<DetailCollectionActivity> trending = Robolectric.buildActivity(DetailCollectionActivity.class,
                new Intent().putExtra("type", 1)).setup();
        // Starts the wallet-token poll with an empty argument, then finishes and destroys the
        // activity before any token has been stored.
        trending.get().openWalletByApplication("");
        trending.get().finish();
        trending.pause().stop().destroy();
        TinDB tinDB = new TinDB(RuntimeEnvironment.getApplication());
        // The token is written only after the screen is gone. Advancing the looper 3 seconds gives
        // any leftover poll time to run, and the stored value must still read wallet-1.
        tinDB.putString(Constants.WALLET_TOKEN_RECEIVER, "wallet-1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("wallet-1", tinDB.getString(Constants.WALLET_TOKEN_RECEIVER));
    }

    /** Taps download on the tab's first row (no Play token: the account chooser opens) and returns the dialog shown. */
    private static Dialog downloadFrom(ViewPager pager, int position) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = page(pager, position);
        // Waits on the item count, not on names, since any first row will do.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        row(list, 0).itemView.findViewById(R.id.tvDownload).performClick();
        // ShadowDialog tracks the most recently shown dialog, so this is the one the tap just
        // opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void cancelClosesTheDownloadDialogOfTheTabOnScreen() throws Exception {
        // Signs in without adding a Play token, the state downloadFrom() expects for its dialog to
        // open.
        Ui.signIn(RuntimeEnvironment.getApplication());
        // The games tab opens on tab 1; its neighbour tab 2 is built after it.
        GameFragment games = GameFragment.newInstance();
        Dialog dialog = downloadFrom(host(games).findViewById(R.id.viewpager), 1);
        // Cancelling through the fragment must close the dialog opened from its page 1.
        games.cancelDialogProgressDownload();
        assertFalse(dialog.isShowing());

        AppFragment apps = AppFragment.newInstance();
        ViewPager pager = host(apps).findViewById(R.id.viewpager);
        // Selecting page 3 first means the fragment's cancel must reach the dialog of that page,
        // not the dialog of a page built earlier.
        pager.setCurrentItem(3);
        dialog = downloadFrom(pager, 3);
        apps.cancelDialogProgressDownload();
        assertFalse(dialog.isShowing());
    }

    /**
     * Detaching and reattaching destroys and recreates the fragment's view but keeps the same
     * fragment instance, so data it already holds must not be added to the new lists a second
     * time.
     */
    private static void rebuildView(FragmentActivity activity, Fragment fragment) {
        FragmentManager manager = activity.getSupportFragmentManager();
        manager.beginTransaction().detach(fragment).commitNow();
        manager.beginTransaction().attach(fragment).commitNow();
    }

    /** Rows of the top three, the list, trending and new, and the banner count. */
    private static List<Integer> homeCounts(View home) {
        return Arrays.asList(rows(home.findViewById(R.id.rcTopApp), R.id.tvNameApp).size(), rows(home.findViewById(R.id.lvApp), R.id.tvNameApp).size(),
                rows(home.findViewById(R.id.list_horizontal), R.id.tvName).size(), rows(home.findViewById(R.id.rcNewApp), R.id.tvName).size(),
                ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void categoriesAndHomeLoadedAgainWithARebuiltViewShowEachEntryOnce() throws Exception {
        CategoryFragment fragment = CategoryFragment.newInstance("game");
        FragmentActivity activity = host(fragment);
        waitFor(() -> rows(activity.findViewById(R.id.lvApp), R.id.tvName).size() == 3);
        rebuildView(activity, fragment);
        // Waiting for the loading view to go lets the second load finish before comparing. If the
        // rows were added again, the list would show six names instead of three.
        waitFor(() -> activity.findViewById(R.id.loading_view).getVisibility() == View.GONE);
        assertEquals(Arrays.asList("Action", "Puzzle", "Racing"), rows(activity.findViewById(R.id.lvApp), R.id.tvName));

        HomeFragment home = HomeFragment.newInstance();
        FragmentActivity homeHost = host(home);
        // Expected counts in homeCounts order: 3 top, 9 list, 7 trending, 10 new and 4 banners.
        List<Integer> once = Arrays.asList(3, 9, 7, 10, 4);
        waitFor(() -> homeCounts(home.getView()).equals(once));
        rebuildView(homeHost, home);
        waitFor(() -> homeCounts(home.getView()).equals(once));
        // Fifty rounds of idling with 20 ms sleeps give about a second for late background replies
        // to land. The counts must be unchanged afterwards.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(once, homeCounts(home.getView()));
        assertEquals(Arrays.asList("Block Puzzle", "Ninja Run", "Quick Notes"), rows(home.getView().findViewById(R.id.lvApp), R.id.tvNameApp).subList(0, 3));
    }

    @Test
    public void listsTakeTheirLoadingViewsDownWhenTheServerIsGone() throws Exception {
        HomeFragment home = HomeFragment.newInstance();
        SwipeRefreshLayout refresh = host(home).findViewById(R.id.refreshLayout);
        waitFor(() -> rows(home.getView().findViewById(R.id.lvApp), R.id.tvNameApp).size() == 9);
        // Stops the server after the first load, so the pull-to-refresh and every screen built
        // afterwards gets a failed request.
        stub.server.stop();
        Ui.pull(refresh);

        View categories = host(CategoryFragment.newInstance("game")).findViewById(R.id.loading_view);
        View collections = host(CollectionsFragment.newInstance()).findViewById(R.id.loading);
        View apptoide = host(AppToideListFragment.newInstance()).findViewById(R.id.loading_view);
        // The tools category is given only a slug, which is all the screen needs to request its
        // apps.
        Category tools = new Category();
        tools.setCategory_slug("tools");
        View category = Robolectric.buildActivity(CategoryActivityAppvn.class,
                new Intent(RuntimeEnvironment.getApplication(), CategoryActivityAppvn.class).putExtra("category", tools))
                .setup().get().findViewById(R.id.loading_view);
        // One wait covers all five: the refresh spinner must stop and each of the four loading
        // views must be gone once its failed request returns.
        waitFor(() -> !refresh.isRefreshing() && categories.getVisibility() == View.GONE && collections.getVisibility() == View.GONE
                && apptoide.getVisibility() == View.GONE && category.getVisibility() == View.GONE);
    }
}
