/*
 * Runs the whole start path as a single test and prints what each stage shows, so the output reads
 * as a listing of the start-up banner, the main screen and any alert on top. Along the way it
 * checks that the splash stores wallet_version as "42", that the banner names a game and goes away
 * when closed, and that the home screen lists the stub catalog. visibleTexts gathers the strings
 * on screen and serves both the printing and the assertions.
 */
package apps.nexthunter.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import apps.nexthunter.com.MainActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.SplashActivity;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.Ui;
import apps.nexthunter.com.fragment.AdsCenterFragment;
import apps.nexthunter.com.util.TinDB;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README, "Start"): starts the stub server, launches the app at SplashActivity,
 * follows it to MainActivity, closes the start-up banner and prints the texts the main screen
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {
    @Rule
    public final StubServerRule stub = new StubServerRule();

    /**
     * Collects text depth first: a view's own text comes before its children's, and children come
     * in index order. Buttons are TextViews, so their labels are included.
     */
    static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // A view whose own visibility is not VISIBLE cuts off its whole subtree, since its
        // children cannot be on screen even if their own flags say VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        // Empty TextViews add nothing, so blank labels and placeholders stay out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Ui.grantStorageAndPhone(app);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash finishes itself when its start-up work is done.
        Ui.waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("42", new TinDB(app).getString("wallet_version"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Fragment banner = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // If more than one AdsCenterFragment is present, the last one in the manager's list is
            // the one kept.
            banner = fragment instanceof AdsCenterFragment ? fragment : banner;
        }
        List<String> bannerTexts = visibleTexts(banner.getView());
        System.out.println("== start-up banner ==\n" + String.join("\n", bannerTexts));
        assertTrue(bannerTexts.contains("Block Puzzle"));
        main.findViewById(R.id.ss_closeBtn).performClick();
        // The close button removes the banner fragment, which happens only once the looper has run
        // the pending transaction.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(main.getSupportFragmentManager().getFragments().contains(banner));
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        // Home fills in from the server after start-up, so more than three texts is taken as a
        // sign that its content has loaded.
        Ui.waitFor(() -> visibleTexts(home.getView()).size() > 3);
        // android.R.id.content is the root of everything the activity lays out, so this collects
        // the whole screen.
        List<String> shown = visibleTexts(main.findViewById(android.R.id.content));
        System.out.println("== main screen ==\n" + String.join("\n", shown));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is only printed, never asserted. getLatestDialog may return null, which
        // instanceof turns into a skip.
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            System.out.println("== dialog ==\n" + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        assertTrue(shown.contains("Street Racer"));
    }
}
