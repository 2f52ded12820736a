/*
 * Checks that DescriptionActivity renders the "des" extra as HTML and shows the "app_name" extra
 * as the name. The input "<b>Fast</b> downloads" must show as "Fast downloads", with the tags
 * taken as markup rather than shown as text.
 */
package apps.nexthunter.com;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DescriptionActivityTest {

    @Test
    public void showsTheDescriptionAsHtmlUnderTheAppName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DescriptionActivity.class)
                .putExtra("des", "<b>Fast</b> downloads")
                .putExtra("app_name", "Demo App");
        // setup takes the activity through create, start and resume, so the views are filled
        // before they are read.
        DescriptionActivity activity = Robolectric.buildActivity(DescriptionActivity.class, intent).setup().get();
        assertEquals("Fast downloads", ((TextView) activity.findViewById(R.id.tvDes)).getText().toString());
        assertEquals("Demo App", ((TextView) activity.findViewById(R.id.tvNameApp)).getText().toString());
    }
}
