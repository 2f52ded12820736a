/*
 * Checks DatabaseHelper's suggestion store on Robolectric's database. Four apps are added with
 * addAllSuggest, and getSuggest("camera") must return the title matches ordered by views from most
 * to least. The row with an empty package name must be absent both from the suggestions and from
 * getAllRecord.
 */
package apps.nexthunter.com.database;

import static org.junit.Assert.assertEquals;


import apps.nexthunter.com.model.Appvn;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    private static Appvn app(long id, String title, String packageName, int views) {
        Appvn appvn = new Appvn();
        appvn.setApp_id(id);
        appvn.setTitle(title);
        appvn.setPackage_name(packageName);
        appvn.setApp_view(views);
        return appvn;
    }

    @Test
    public void suggestionsMatchTitlePartMostViewedFirstAndSkipRowsWithoutPackage() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        helper.addAllSuggest(new ArrayList<>(Arrays.asList(
                app(1, "Camera Lite", "com.example.cameralite", 10),
                app(2, "Open Camera", "com.example.opencamera", 500),
                app(3, "Notes", "com.example.notes", 900),
                app(4, "Camera Broken", "", 1000))));

        // Camera Lite (10 views) and Open Camera (500) match, so Open Camera comes first. Camera
        // Broken would lead with 1000 views but its package is empty, which is also why
        // getAllRecord holds 3 of the 4 apps.
        ArrayList<Appvn> suggestions = helper.getSuggest("camera");
        assertEquals(2, suggestions.size());
        assertEquals("com.example.opencamera", suggestions.get(0).getPackage_name());
        assertEquals(1, suggestions.get(1).getApp_id());
        assertEquals(3, helper.getAllRecord().size());
    }
}
