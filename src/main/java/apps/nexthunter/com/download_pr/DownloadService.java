/*
 * Runs the queued downloads on a pool of two threads, so at most two transfer at once and the rest
 * wait in the pool's queue. onCreate restores the saved table into DownloadManager and watches
 * CONTENT_URI. Every signal or start command runs check, which hands each new unfinished entry to
 * transfer once and ends cancelled entries no thread has taken. transfer streams the file, records
 * the end through setStatus, saves and broadcasts. If setStatus refuses because of a cancel, that
 * thread ends the entry itself, under the same service monitor that guards started and check.
 */
package apps.nexthunter.com.download_pr;

import android.app.Service;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;

import info.guardianproject.netcipher.NetCipher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Transfers the downloads queued through DownloadManager, two at a time, through the proxy or Tor
 * the app is set to use, and announces each end. The queue is saved in preferences on each change
 * of state and read back when the service is created; a transfer cut off then starts again.
 */
public class DownloadService extends Service {

    private static final String PREFERENCES = "download_pr";
    private static final String PREFERENCE_DOWNLOADS = "downloads";

    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Ids handed to the pool during this service's life. The set is never cleared, so each id is
     * transferred at most once per service instance.
     */
    private final Set<Long> started = new HashSet<>();
    private ContentObserver observer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Restored before the observer is registered, so the first check sees saved entries. An
        // entry saved as RUNNING is unfinished and starts again from byte zero.
        String saved = getSharedPreferences(PREFERENCES, MODE_PRIVATE).getString(PREFERENCE_DOWNLOADS, null);
        if (null != saved) {
            for (DownloadManager.Download download : new Gson().fromJson(saved, DownloadManager.Download[].class)) {
                DownloadManager.add(download);
            }
        }
        observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                check();
            }
        };
        getContentResolver().registerContentObserver(DownloadManager.CONTENT_URI, false, observer);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        check();
        // The system recreates a killed sticky service, and its onCreate then restores the table
        // and resumes.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        // Transfers still queued never start; their entries stay saved as unfinished for the next
        // run.
        executor.shutdownNow();
        super.onDestroy();
    }

    /**
     * Starts each unfinished download once; a cancelled one that is not transferring ends here.
     */
    private synchronized void check() {
        for (final DownloadManager.Download download : DownloadManager.getDownloads()) {
            if (started.contains(download.id)) {
                continue;
            }
            // Only a cancelled entry no thread has taken is ended here. One already taken is ended
            // by its own transfer thread.
            if (download.status == DownloadManager.STATUS_CANCELLED) {
                endCancelled(download);
            } else if (!download.isFinished()) {
                started.add(download.id);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        transfer(download);
                    }
                });
            }
        }
        // Saves on every pass, so a new entry or a cancel mark is always stored.
        save();
    }

    private void transfer(DownloadManager.Download download) {
        File file = download.getFile();
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        int status = DownloadManager.STATUS_SUCCESSFUL;
        try {
            URL url = new URL(download.getAddress());
            Proxy proxy = NetCipher.getProxy();
            connection = (HttpURLConnection) (null == proxy ? url.openConnection() : url.openConnection(proxy));
            connection.setUseCaches(false);
            // Any code but 200, such as 404 or 206, counts as a failure. A malformed link also
            // throws IOException and fails the same way.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // getContentLength gives -1 when the length is unknown, which getProgress shows as 0.
            download.totalBytes = connection.getContentLength();
            download.bytesSoFar = 0;
            // Returns false when the entry was cancelled before the body was read. Nothing is then
            // written, and the final setStatus below sends it to endCancelled.
            if (download.setStatus(DownloadManager.STATUS_RUNNING)) {
                // Storing RUNNING lets a restart after a kill pick the entry up as unfinished.
                save();
                file.getParentFile().mkdirs();
                in = connection.getInputStream();
                out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                int count;
                // The volatile status is read before each read of up to 8192 bytes, so a cancel
                // stops the copy after at most one more chunk.
                while (download.status != DownloadManager.STATUS_CANCELLED && (count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                    download.bytesSoFar += count;
                }
                // Makes size and progress exact when the header length was missing or the copy
                // stopped early.
                download.totalBytes = download.bytesSoFar;
            }
        } catch (IOException e) {
            Log.w(getClass().getSimpleName(), "Download " + download.id + " failed: " + e.getMessage());
            status = DownloadManager.STATUS_FAILED;
        } finally {
            close(in);
            close(out);
            if (null != connection) {
                connection.disconnect();
            }
        }
        if (status == DownloadManager.STATUS_FAILED) {
            // A failed transfer leaves no partial file.
            file.delete();
        }
        // setStatus refuses only a cancelled entry. Cleanup then holds the service's monitor, the
        // same lock check holds, so the two never run at once.
        if (!download.setStatus(status)) {
            synchronized (this) {
                endCancelled(download);
            }
            return;
        }
        save();
        announce(DownloadManager.ACTION_DOWNLOAD_COMPLETE, download);
    }

    private void endCancelled(DownloadManager.Download download) {
        download.getFile().delete();
        DownloadManager.remove(download.id);
        save();
        announce(DownloadManager.ACTION_DOWNLOAD_CANCELLED, download);
    }

    private void announce(String action, DownloadManager.Download download) {
        Intent intent = new Intent(action);
        intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, download.id);
        // Limits the broadcast to the package that queued the download.
        intent.setPackage(download.packageName);
        sendBroadcast(intent);
    }

    private void save() {
        // The whole table is written on every call and apply stores it asynchronously, so the
        // latest call's snapshot is what remains.
        getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit()
                .putString(PREFERENCE_DOWNLOADS, new Gson().toJson(DownloadManager.getDownloads()))
                .apply();
    }

    private static void close(java.io.Closeable closeable) {
        if (null == closeable) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing more to do with a stream that is done
        }
    }
}
