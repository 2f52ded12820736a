/*
 * Tests the search-suggestion path. The server lists a suggestion file with a url and a hash;
 * DownloadSuggessRunner fetches it into DatabaseHelper's table, records the hash in TinDB and
 * posts a result message to a Handler. SearchFilterAdapter then filters the stored rows.
 * brokenOffFile serves a cut-off chunked response from a local socket, so that both the runner and
 * DownloadSuggessTask can be checked against a truncated file. Handlers post to the main looper,
 * so each test idles it after run() before reading the messages.
 */
package apps.nexthunter.com.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.adapter.SearchFilterAdapter;
import apps.nexthunter.com.database.DatabaseHelper;
import apps.nexthunter.com.database.SuggestTable;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.network.AppvnApi;
import apps.nexthunter.com.task.DownloadSuggessRunner;
import apps.nexthunter.com.task.DownloadSuggessTask;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.TinDB;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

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

    /**
     * Filtering runs off the main thread and publishes on the main looper, so the loop idles that
     * looper every 10 ms for up to 5 seconds until the listener fires; on timeout it returns
     * whatever the adapter already holds.
     */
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
        // The message is copied because the looper recycles it after dispatch, which would clear
        // its obj before the assertions read it.
        Handler handler = new Handler(Looper.getMainLooper(), message -> messages.add(Message.obtain(message)));
        // run() is called directly on the test thread, so the download and the table fill finish
        // before it returns.
        new DownloadSuggessRunner(app, file.get("url").getAsString(), file.get("hash").getAsString(), handler, tinDB, databaseHelper).run();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("suggest_success", messages.get(0).obj);
        // The stored value is the hash followed by a comma; a hash "abc" is saved as "abc,".
        assertEquals(file.get("hash").getAsString() + ",", tinDB.getString(Constants.Suggest_search_hash_saved));
        assertEquals(6, databaseHelper.getAllRecord().size());

        SearchFilterAdapter adapter = new SearchFilterAdapter(app, databaseHelper.getAllRecord(), Glide.with(app));
        // "sn" matches only the title prefix of Snap Camera, while "stubgames." matches part of
        // the package name of three apps, returned in table order.
        assertEquals(Arrays.asList("Snap Camera"), titles(adapter, "sn"));
        assertEquals(Arrays.asList("Street Racer", "Ninja Run", "Block Puzzle"), titles(adapter, "stubgames."));
    }

    /** A one-shot server whose suggestion file breaks off after its first line. */
    private static String brokenOffFile() throws IOException {
        // Port 0 lets the system choose a free port, which the returned URL then uses.
        ServerSocket server = new ServerSocket(0);
        new Thread(() -> {
            // Both sockets close after one exchange, so each URL answers a single request and
            // every test calls this method anew.
            try (ServerSocket s = server; Socket client = s.accept()) {
                // The request is read once without being parsed; the reply sends one hex-sized
                // chunk and closes without the terminating zero-length chunk, so the JSON ends
                // mid-array.
                client.getInputStream().read(new byte[8192]);
                String line = "[{\"id\": 1, \"title\": \"Snap Camera\",\n";
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                        + Integer.toHexString(line.length()) + "\r\n" + line + "\r\n").getBytes());
            } catch (IOException ignored) {
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/suggest.json";
    }

    @Test
    public void suggestionFileBrokenOffIsReportedAsAFailure() throws Exception {
        final List<Object> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), message -> messages.add(message.obj));
        new DownloadSuggessRunner(app, brokenOffFile(), "h1", handler, new TinDB(app), new DatabaseHelper(app)).run();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one message is posted, and it reports failure rather than success.
        assertEquals(Arrays.asList("suggest_fail"), messages);
    }

    @Test
    public void suggestionTaskWithABrokenOffFileSavesNothing() throws Exception {
        DownloadSuggessTask task = new DownloadSuggessTask(app, new Gson());
        // With a cut-off file the task's result is null; get times out after 10 seconds rather
        // than hanging.
        assertNull(task.execute(brokenOffFile(), "h1").get(10, TimeUnit.SECONDS));
    }

    @Test
    public void readingSuggestionRowsClosesTheirCursor() {
        // getItemfromCursor is expected to close the cursor it is given, even when the table holds
        // no rows.
        Cursor cursor = new DatabaseHelper(app).getReadableDatabase().rawQuery("select * from " + SuggestTable.NAME, null);
        SuggestTable.getItemfromCursor(cursor);
        assertTrue(cursor.isClosed());
    }
}
