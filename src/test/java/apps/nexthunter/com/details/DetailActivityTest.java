package apps.nexthunter.com.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import apps.nexthunter.com.DescriptionActivity;
import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    private static final String NOTES = "org.stubapps.notes";
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    private DetailActivity open(String packageName) throws Exception {
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(app, DetailActivity.class).putExtra("package_name", packageName)).setup().get();
        Ui.waitFor(() -> detail.findViewById(R.id.tvDes) != null);
        return detail;
    }

    private static int count(View list) {
        RecyclerView.Adapter adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void catalogAppShowsTitleDescriptionScreenshotsRatingAndVersions() throws Exception {
        DetailActivity detail = open(NOTES);
        assertEquals("Quick Notes", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        assertEquals("Write notes fast.", ((TextView) detail.findViewById(R.id.tvDes)).getText().toString());
        assertEquals(2, count(detail.findViewById(R.id.rcSreenshot)));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.vRate).getVisibility());

        detail.findViewById(R.id.vDes).performClick();
        Intent description = shadowOf(detail).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), description.getComponent().getClassName());
        assertEquals("Write notes fast.", description.getStringExtra("des"));

        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        Ui.waitFor(() -> detail.findViewById(R.id.rcVersion) != null);
        RecyclerView versions = detail.findViewById(R.id.rcVersion);
        assertEquals(2, count(versions));
        Ui.waitFor(() -> versions.getChildCount() == 2);
        assertEquals("1.2", ((TextView) versions.getChildAt(0).findViewById(R.id.tvNameVersion)).getText().toString());
    }
}
