package apps.nexthunter.com.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.adapter.SearchFilterAdapter;
import apps.nexthunter.com.database.DatabaseHelper;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.task.DownloadSuggessRunner;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalSuggestionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final StubServerRule stub = new StubServerRule();

    private static List<String> titles(SearchFilterAdapter adapter, String text) throws InterruptedException {
        final boolean[] done = {false};
        adapter.getFilter().filter(text, count -> done[0] = true);
        for (long end = System.currentTimeMillis() + 5000; !done[0] && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(((Appvn) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    @Test
    public void suggestionFileFillsTheTableTheSearchBoxFiltersByTitlePrefixOrPackagePart() throws Exception {
        JsonObject file = AppvnApi.getDataSearchSuggest().blockingFirst().getAsJsonObject()
                .getAsJsonArray("data").get(0).getAsJsonObject();
        TinDB tinDB = new TinDB(app);
        DatabaseHelper databaseHelper = new DatabaseHelper(app);
        final List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), message -> messages.add(Message.obtain(message)));
        new DownloadSuggessRunner(app, file.get("url").getAsString(), file.get("hash").getAsString(), handler, tinDB, databaseHelper).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("suggest_success", messages.get(0).obj);
        assertEquals(file.get("hash").getAsString() + ",", tinDB.getString(Constants.Suggest_search_hash_saved));
        assertEquals(6, databaseHelper.getAllRecord().size());

        SearchFilterAdapter adapter = new SearchFilterAdapter(app, databaseHelper.getAllRecord(), Glide.with(app));
        assertEquals(Arrays.asList("Snap Camera"), titles(adapter, "sn"));
        assertEquals(Arrays.asList("Street Racer", "Ninja Run", "Block Puzzle"), titles(adapter, "stubgames."));
    }
}
