/*
 * Tests drive the app's DownloadManager and download service end to end against the stub HTTP
 * server. Enqueued requests are transferred by the service into the public Download folder. The
 * ACTION_DOWNLOAD_COMPLETE and ACTION_DOWNLOAD_CANCELLED broadcasts are collected by a receiver
 * registered in setUp. The release latch holds the slow handler in the middle of its response
 * until the test or the After method counts it down, so that handler is released even when the
 * test fails early. Finished APKs are checked through the installer activity that the service or
 * DownloadTask starts.
 */
package apps.nexthunter.com.download_pr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.Ui;
import apps.nexthunter.com.task.appvn.DownloadTask;

/**
 * Runs under the app's own Application, which registers GlobalDownloadReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private static final String RACER = "org.stubgames.racer";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the recorder receiver in arrival order; tests read it only after awaitBroadcasts.
     */
    private final List<Intent> broadcasts = new ArrayList<>();
    @Rule
    public final StubServerRule stub = new StubServerRule();
    /**
     * Count 1: a single countDown releases the slow handler.
     */
    private final CountDownLatch release = new CountDownLatch(1);
    private DownloadManager manager;
    private File folder;

    @Before
    public void setUp() throws Exception {
        Ui.forgetFileProviderRoots();
        // Starts the service so that enqueued requests actually transfer.
        Ui.runDownloadService();
        manager = new DownloadManager(app.getContentResolver(), app.getPackageName());
        folder = new File(Environment.getExternalStorageDirectory(), "Download");
        BroadcastReceiver recorder = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_CANCELLED);
        app.registerReceiver(recorder, filter);
    }

    @After
    public void release() {
        // Releases a handler still waiting if the test ended early; when the count is already
        // zero, countDown does nothing.
        release.countDown();
    }

    /** The bytes the stub serves at url, read straight. */
    private static byte[] served(String url) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[1024];
            for (int count; (count = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, count);
            }
        }
        return bytes.toByteArray();
    }

    /**
     * The title and the destination file name are the same string, and the file goes into folder.
     */
    private long enqueue(String url, String name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setDescription("http://127.0.0.1/icon.png");
        request.setDestinationInExternalPublicDir(folder.getAbsolutePath(), name);
        return manager.enqueue(request);
    }

    /**
     * Waits for at least count broadcasts, then asserts exactly count, so an extra broadcast that
     * arrived by then fails the test.
     */
    private void awaitBroadcasts(int count) throws Exception {
        Ui.waitFor(() -> broadcasts.size() >= count);
        assertEquals(count, broadcasts.size());
    }

    @Test
    public void queuedApkAndPlayObbLandWholeUnderTheirNamesAndShowFullOnTheDownloadsScreen() throws Exception {
        String apk = stub.server.apkUrl(RACER, 25);
        String obb = stub.server.obbUrl("main", 25, RACER);
        enqueue(apk, RACER + "-25");
        // The @main.25.<package>.obb suffix on the URL sets the name the file lands under, .obb
        // included. The title, main.25.<package>, lacks it.
        enqueue(obb + "@main.25." + RACER + ".obb", "main.25." + RACER);
        awaitBroadcasts(2);

        assertArrayEquals(served(apk), Files.readAllBytes(new File(folder, RACER + "-25").toPath()));
        assertArrayEquals(served(obb), Files.readAllBytes(new File(folder, "main.25." + RACER + ".obb").toPath()));
        assertEquals(DownloadManager.ACTION_DOWNLOAD_COMPLETE, broadcasts.get(0).getAction());

        Activity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        // Idling the main looper for a second lets the new screen load its rows before layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ListView list = (ListView) screen.findViewById(R.id.download_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Newest first.
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(new String[] {"main.25." + RACER, RACER + "-25"}[i], ((TextView) row.findViewById(R.id.download_title)).getText().toString());
            // Both rows must show a progress of 100, meaning each transfer completed in full.
            assertEquals(100, ((ProgressBar) row.findViewById(R.id.download_progress_bar)).getProgress());
        }
    }

    @Test
    public void cancelStopsTheTransferDeletesTheFileAndIsAnnounced() throws Exception {
        // The handler announces 50000 bytes, sends and flushes the first 10, then blocks for up to
        // 10 seconds on the latch. The download therefore has bytes recorded but cannot finish.
        final byte[] body = new byte[50000];
        stub.server.createContext("/slow", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body, 0, 10);
                out.flush();
                try {
                    release.await(10, TimeUnit.SECONDS);
                    out.write(body, 10, body.length - 10);
                } catch (InterruptedException e) {
                    // the test is over
                }
                exchange.close();
            }
        });
        long id = enqueue(stub.url + "slow", "com.example.slow-1");
        // Polls for up to 500 × 20 ms = 10 s until the first bytes are recorded, so the cancel
        // hits a running transfer.
        for (int i = 0; i < 500 && DownloadManager.getDownload(id).getBytesSoFar() == 0; i++) {
            Thread.sleep(20);
        }
        manager.cancel(id);
        // Releasing the handler lets it finish and close, so the service's blocked read ends.
        release.countDown();
        awaitBroadcasts(1);

        assertEquals(DownloadManager.ACTION_DOWNLOAD_CANCELLED, broadcasts.get(0).getAction());
        assertEquals(id, broadcasts.get(0).getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
        // A cancelled download loses its record, and its partial file is deleted.
        assertNull(DownloadManager.getDownload(id));
        assertFalse(new File(folder, "com.example.slow-1").exists());
    }

    @Test
    public void finishedApkStartsTheInstaller() throws Exception {
        enqueue(stub.server.apkUrl(RACER, 25), "com.example.installme-3");
        // Polls for up to 10 s until the service starts an activity for the finished file.
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
        }

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        // The installer's data path ends with the destination name given at enqueue.
        assertTrue(installer.getData().getPath().endsWith("com.example.installme-3"));
    }

    @Test
    public void downloadTaskFetchesTheApkAndStartsTheInstaller() throws Exception {
        String apk = stub.server.apkUrl("org.stubapps.notes", 12);
        // For the APK URL of notes version 12, the task is expected to save to
        // Download/org.stubapps.notes-12.apk and open the installer on that file.
        new DownloadTask(app).execute(apk);
        Ui.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertTrue(installer.getData().getPath().endsWith("/Download/org.stubapps.notes-12.apk"));
        assertArrayEquals(served(apk), Files.readAllBytes(new File(folder, "org.stubapps.notes-12.apk").toPath()));
    }
}
