package apps.nexthunter.com.download_pr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import apps.nexthunter.com.task.appvn.DownloadTask;

/**
 * Runs under the app's own Application, which registers GlobalDownloadReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Intent> broadcasts = new ArrayList<>();
    private final CountDownLatch release = new CountDownLatch(1);
    private HttpServer server;
    private DownloadManager manager;
    private File folder;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps the roots it read in a static map; each test has a new storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body = body(path);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                if (path.startsWith("/slow")) {
                    out.write(body, 0, 10);
                    out.flush();
                    try {
                        release.await(10, TimeUnit.SECONDS);
                    } catch (InterruptedException e) {
                        return;
                    }
                    out.write(body, 10, body.length - 10);
                } else {
                    out.write(body);
                }
                exchange.close();
            }
        });
        server.start();
        Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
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
    public void tearDown() {
        release.countDown();
        server.stop(0);
    }

    /** Bytes that differ by path, large enough to take several reads. */
    private static byte[] body(String path) throws IOException {
        if (path.endsWith(".apk")) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bytes);
            ZipEntry manifest = new ZipEntry("AndroidManifest.xml");
            manifest.setTime(0);
            zip.putNextEntry(manifest);
            zip.write(new byte[] {3, 0, 8, 0});
            zip.close();
            return bytes.toByteArray();
        }
        byte[] body = new byte[50000];
        for (int i = 0; i < body.length; i++) {
            body[i] = (byte) (i * 31 + path.length());
        }
        return body;
    }

    private long enqueue(String path, String name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://127.0.0.1:" + server.getAddress().getPort() + path));
        request.setTitle(name);
        request.setDescription("http://127.0.0.1/icon.png");
        request.setDestinationInExternalPublicDir(folder.getAbsolutePath(), name);
        return manager.enqueue(request);
    }

    private void awaitBroadcasts(int count) throws InterruptedException {
        for (int i = 0; i < 500 && broadcasts.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, broadcasts.size());
    }

    @Test
    public void queuedFilesLandWholeUnderTheirNamesAndPlayObbTailNamesTheFile() throws Exception {
        long plain = enqueue("/files/app.bin", "com.example.app-42");
        long obb = enqueue("/files/obb.bin@main.12.com.example.app.obb", "main.12.com.example.app");
        awaitBroadcasts(2);

        assertArrayEquals(body("/files/app.bin"), Files.readAllBytes(new File(folder, "com.example.app-42").toPath()));
        assertArrayEquals(body("/files/obb.bin"), Files.readAllBytes(new File(folder, "main.12.com.example.app.obb").toPath()));
        for (long id : new long[] {plain, obb}) {
            assertEquals(DownloadManager.STATUS_SUCCESSFUL, DownloadManager.getDownload(id).getStatus());
            assertEquals(100, DownloadManager.getDownload(id).getProgress());
        }
        assertEquals(DownloadManager.ACTION_DOWNLOAD_COMPLETE, broadcasts.get(0).getAction());
    }

    @Test
    public void cancelStopsTheTransferDeletesTheFileAndIsAnnounced() throws Exception {
        long id = enqueue("/slow.bin", "com.example.slow-1");
        for (int i = 0; i < 500 && DownloadManager.getDownload(id).getBytesSoFar() == 0; i++) {
            Thread.sleep(20);
        }
        manager.cancel(id);
        release.countDown();
        awaitBroadcasts(1);

        assertEquals(DownloadManager.ACTION_DOWNLOAD_CANCELLED, broadcasts.get(0).getAction());
        assertEquals(id, broadcasts.get(0).getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
        assertNull(DownloadManager.getDownload(id));
        assertFalse(new File(folder, "com.example.slow-1").exists());
    }

    @Test
    public void finishedApkStartsTheInstaller() throws Exception {
        enqueue("/app.apk", "com.example.installme-3");
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
        }

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(installer.getData().getPath().endsWith("com.example.installme-3"));
    }

    @Test
    public void downloadTaskFetchesTheApkAndStartsTheInstaller() throws Exception {
        new DownloadTask(app).execute("http://127.0.0.1:" + server.getAddress().getPort() + "/update.apk");
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent installer = shadowOf(app).getNextStartedActivity();
        assertTrue(installer.getData().getPath().endsWith("/Download/update.apk"));
        assertArrayEquals(body("/update.apk"), Files.readAllBytes(new File(folder, "update.apk").toPath()));
    }
}
