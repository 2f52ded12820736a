/*
 * Keeps one table of downloads for the whole process. The table is a TreeMap keyed by id, and ids
 * only grow, so listing returns entries in the order they were queued. enqueue turns a Request
 * into a pending Download, files it and signals CONTENT_URI. cancel either marks an unfinished
 * entry cancelled or drops a finished one, and signals the same way. DownloadService watches that
 * signal, restores saved entries through add, and calls remove and the Download's setStatus. The
 * map's own monitor guards the table, and each Download's monitor guards its status changes.
 */
package apps.nexthunter.com.download_pr;

import android.content.ContentResolver;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Queues downloads for DownloadService. The queue is one list for the whole process;
 * DownloadService keeps it in preferences between runs. Each change is announced as a change of
 * CONTENT_URI, which DownloadService watches to start or cancel transfers.
 */
public class DownloadManager {

    /**
     * Used here only as the key of change notifications: enqueue and cancel notify it, and the
     * service observes it.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://apps.nexthunter.com.downloads/my_downloads");

    /**
     * Sent with EXTRA_DOWNLOAD_ID when a download ends, whether it succeeded or failed.
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE;
    /**
     * Sent by the service with EXTRA_DOWNLOAD_ID once a cancelled download's file is deleted and
     * its entry is dropped.
     */
    public static final String ACTION_DOWNLOAD_CANCELLED = "ACTION_DOWNLOAD_CANCELLED";
    public static final String EXTRA_DOWNLOAD_ID = android.app.DownloadManager.EXTRA_DOWNLOAD_ID;

    /**
     * isFinished counts only SUCCESSFUL and FAILED, so CANCELLED is a mark that waits for the
     * service to turn it into removal.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;
    public static final int STATUS_CANCELLED = 32;

    /**
     * Every access locks on this map. Because ids only rise, the id ordering lists entries oldest
     * first.
     */
    private static final Map<Long, Download> downloads = new TreeMap<>();

    /**
     * Ids start from the clock, so ids given out before the saved queue is read back cannot clash
     * with saved ones.
     */
    private static final AtomicLong nextId = new AtomicLong(System.currentTimeMillis());

    private final ContentResolver resolver;
    private final String packageName;

    public DownloadManager(ContentResolver resolver, String packageName) {
        this.resolver = resolver;
        this.packageName = packageName;
    }

    public long enqueue(Request request) {
        Download download = new Download();
        // Ids rise by one per enqueue: a start value of 1000 gives 1001, then 1002, so the start
        // value itself is never handed out.
        download.id = nextId.incrementAndGet();
        download.url = request.uri.toString();
        download.title = request.title;
        download.description = request.description;
        download.folder = request.folder;
        // A Play OBB link carries the file's own name after "@"; it replaces the given one. An OBB
        // name given without ".obb" (cut at the last "." by the callers) gets it back.
        String tail = obbTail(download.url);
        download.name = null == tail ? request.name : tail;
        // String.valueOf turns a null last segment into "null", which skips this step instead of
        // throwing. For example, segment "x.obb" with name "main.12.com.example" becomes
        // "main.12.com.example.obb".
        if (String.valueOf(request.uri.getLastPathSegment()).endsWith(".obb") && !download.name.endsWith(".obb")) {
            download.name += ".obb";
        }
        // The end broadcasts for this entry go only to this package.
        download.packageName = packageName;
        download.status = STATUS_PENDING;
        // The entry is in the map before the notification, so the observer's check already finds
        // it.
        synchronized (downloads) {
            downloads.put(download.id, download);
        }
        resolver.notifyChange(CONTENT_URI, null);
        return download.id;
    }

    /**
     * A finished download only leaves the list and keeps its file. An unfinished one is marked
     * cancelled: DownloadService then stops it, deletes its file and drops it.
     */
    public void cancel(long id) {
        // An unknown or already removed id does nothing, and no notification is sent.
        Download download = getDownload(id);
        if (null == download) {
            return;
        }
        boolean finished;
        // Locks the same monitor as the synchronized setStatus, so this test and mark cannot
        // interleave with the transfer's final status. Either the transfer ends first and the
        // entry is removed here, or the mark lands first and setStatus refuses to overwrite it.
        synchronized (download) {
            finished = download.isFinished();
            if (!finished) {
                download.status = STATUS_CANCELLED;
            }
        }
        if (finished) {
            remove(id);
        }
        // Also signalled for a finished entry, so observers see its removal.
        resolver.notifyChange(CONTENT_URI, null);
    }

    public static Download getDownload(long id) {
        synchronized (downloads) {
            return downloads.get(id);
        }
    }

    /**
     * Returns a snapshot copy that callers can iterate without the lock while entries come and go.
     * The Download objects in it are the live shared ones.
     */
    public static List<Download> getDownloads() {
        synchronized (downloads) {
            return new ArrayList<>(downloads.values());
        }
    }

    /**
     * Restores a saved entry; an id already present keeps its live object. nextId is then raised
     * to at least this id: with nextId 1000 and a saved id 1500 it becomes 1500, so the next
     * enqueue gives 1501. A larger nextId is left alone.
     */
    static void add(Download download) {
        synchronized (downloads) {
            if (!downloads.containsKey(download.id)) {
                downloads.put(download.id, download);
            }
        }
        long last;
        while ((last = nextId.get()) < download.id && !nextId.compareAndSet(last, download.id)) {
        }
    }

    static void remove(long id) {
        synchronized (downloads) {
            downloads.remove(id);
        }
    }

    /**
     * "http://host/file@main.12.com.example.obb" gives "main.12.com.example.obb"; other links give
     * null.
     */
    static String obbTail(String url) {
        int at = url.lastIndexOf('@');
        String tail = url.substring(at + 1);
        return at > 0 && tail.endsWith(".obb") && !tail.contains("/") ? tail : null;
    }

    public static class Request {

        private final Uri uri;
        private String title;
        private String description;
        private String folder;
        private String name;

        public Request(Uri uri) {
            this.uri = uri;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /**
         * Every caller passes an absolute folder.
         */
        public void setDestinationInExternalPublicDir(String folder, String name) {
            this.folder = folder;
            this.name = name;
        }
    }

    /**
     * One object is shared by reference between the table, a transfer thread and the UI. status,
     * bytesSoFar and totalBytes are volatile because the transfer thread writes them while others
     * read. Gson writes and reads these fields whenever the service saves or restores the table.
     */
    public static class Download {

        long id;
        String url;
        String title;
        String description;
        String folder;
        String name;
        String packageName;
        volatile int status;
        volatile long bytesSoFar;
        /**
         * -1 means not yet known. After a transfer's copy ends it equals bytesSoFar.
         */
        volatile long totalBytes = -1;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        /**
         * For an APK this is the icon's URL, when the caller had one.
         */
        public String getDescription() {
            return description;
        }

        public int getStatus() {
            return status;
        }

        public File getFile() {
            return new File(folder, name);
        }

        /**
         * The link without a Play OBB name tail.
         */
        String getAddress() {
            return null == obbTail(url) ? url : url.substring(0, url.lastIndexOf('@'));
        }

        public long getBytesSoFar() {
            return bytesSoFar;
        }

        public long getTotalBytes() {
            return totalBytes;
        }

        /**
         * 0 to 100; 100 once successful, 0 while the size is unknown.
         */
        public int getProgress() {
            if (status == STATUS_SUCCESSFUL) {
                return 100;
            }
            // 512 of 2048 bytes gives 25. The multiply is done in long before the int cast. A
            // totalBytes of -1 or 0 shows 0.
            return totalBytes > 0 ? (int) (bytesSoFar * 100 / totalBytes) : 0;
        }

        /**
         * A cancelled download keeps that status, so a transfer that ends late cannot undo a
         * cancel.
         */
        synchronized boolean setStatus(int status) {
            if (this.status == STATUS_CANCELLED) {
                return false;
            }
            // Being synchronized on this Download pairs this write with cancel's block.
            this.status = status;
            return true;
        }

        public boolean isFinished() {
            // A CANCELLED entry is not finished: it still waits for the service's cleanup.
            return status == STATUS_SUCCESSFUL || status == STATUS_FAILED;
        }
    }
}
