package apps.nexthunter.com.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.MainActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.Ui;
import apps.nexthunter.com.fragment.AppFragment;
import apps.nexthunter.com.fragment.HomeFragment;
import apps.nexthunter.com.fragment.MoreFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    private static Fragment shown(FragmentManager manager) {
        Fragment visible = null;
        for (Fragment fragment : manager.getFragments()) {
            if (!fragment.isHidden()) {
                visible = fragment;
            }
        }
        return visible;
    }

    @Test
    public void tabsSwitchAndBackReturnsHomeThenAsksToExit() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FragmentManager manager = main.getSupportFragmentManager();
        main.findViewById(R.id.vDownload).performClick();
        assertEquals(DownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.vTopChart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(manager) instanceof AppFragment);
        main.findViewById(R.id.vMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(manager) instanceof MoreFragment);

        main.findViewById(R.id.vTabHome).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(manager) instanceof HomeFragment);
        int homes = 0;
        for (Fragment fragment : manager.getFragments()) {
            homes += fragment instanceof HomeFragment ? 1 : 0;
        }
        assertEquals(1, homes);

        main.findViewById(R.id.vMore).performClick();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(manager) instanceof HomeFragment);
        main.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.findViewById(R.id.tvYes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchBoxSuggestsFromTheDownloadedSuggestionFile() throws Exception {
        Ui.grantStorageAndPhone(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = main.findViewById(R.id.edtSearch);
        ListView suggestions = main.findViewById(R.id.lvSuggest);
        Ui.waitFor(() -> {
            search.setText("str");
            return suggestions.getAdapter().getCount() == 1;
        });
        suggestions.performItemClick(null, 0, 0);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("org.stubgames.racer", detail.getStringExtra("package_name"));
    }

    @Test
    public void pushExtrasOpenTheirTarget() {
        Intent push = new Intent(app, MainActivity.class).putExtra("type", "detail").putExtra("package_name", "org.stubgames.racer");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        assertEquals("org.stubgames.racer", shadowOf(main).getNextStartedActivity().getStringExtra("package_name"));

        push = new Intent(app, MainActivity.class).putExtra("type", "link").putExtra("url", "http://example.org/news")
                .putExtra("title", "News").putExtra("content", "Read it");
        main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        AlertDialog dialog = null;
        for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown instanceof AlertDialog && "Read it".equals(((TextView) shown.findViewById(android.R.id.message)).getText().toString())) {
                dialog = (AlertDialog) shown;
            }
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org/news", view.getDataString());
    }
}
