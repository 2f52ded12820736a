/*
 * Keeps one shared DownloadState per package name, created on first request and held in a static
 * map. Each call derives the package's downloads afresh from DownloadManager's full list by
 * matching file names. isEverythingFinished and getProgress build on that list, so they reflect
 * DownloadManager's current state. Only the patch format is stored here, and it defaults to GDIFF.
 */
package apps.nexthunter.com;

import apps.nexthunter.com.download_pr.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What is being downloaded for one package: its APK "<package>-<version>", its data file
 * "data-<package>" and the files in its OBB folder ".../obb/<package>", as DownloadManager holds
 * them, and the format of a delta patch for it.
 */
public class DownloadState {

    public enum PatchFormat {
        GDIFF, GZIPPED_GDIFF, GZIPPED_BSDIFF
    }

    /**
     * Entries are added by get and never removed, one for each package ever asked for.
     */
    private static final Map<String, DownloadState> states = new HashMap<>();

    private final String packageName;
    private PatchFormat patchFormat = PatchFormat.GDIFF;

    private DownloadState(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Synchronized so that two threads asking for a new package at once share one instance instead
     * of each making its own.
     */
    static public synchronized DownloadState get(String packageName) {
        if (!states.containsKey(packageName)) {
            states.put(packageName, new DownloadState(packageName));
        }
        return states.get(packageName);
    }

    public PatchFormat getPatchFormat() {
        return patchFormat;
    }

    public void setPatchFormat(PatchFormat patchFormat) {
        this.patchFormat = patchFormat;
    }

    public List<DownloadManager.Download> getDownloads() {
        List<DownloadManager.Download> downloads = new ArrayList<>();
        for (DownloadManager.Download download : DownloadManager.getDownloads()) {
            // Matches any of the three names below; for "com.foo" that is "com.foo-123",
            // "data-com.foo", or any file inside a folder named "com.foo".
            File file = download.getFile();
            // A package name holds no "-", so "<package>-" names this package's APK alone.
            if (file.getName().startsWith(packageName + "-")
                    || file.getName().equals("data-" + packageName)
                    || file.getParentFile().getName().equals(packageName)) {
                downloads.add(download);
            }
        }
        return downloads;
    }

    public boolean isEverythingFinished() {
        for (DownloadManager.Download download : getDownloads()) {
            // A cancelled download counts as over, so it does not hold the package as unfinished.
            if (!download.isFinished() && download.getStatus() != DownloadManager.STATUS_CANCELLED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 0 to 100 over all the package's downloads.
     */
    public int getProgress() {
        List<DownloadManager.Download> downloads = getDownloads();
        // No downloads gives 0 and avoids a division by zero.
        if (downloads.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (DownloadManager.Download download : downloads) {
            sum += download.getProgress();
        }
        // Integer average: downloads at 50 and 75 give 125 / 2 = 62.
        return sum / downloads.size();
    }
}
