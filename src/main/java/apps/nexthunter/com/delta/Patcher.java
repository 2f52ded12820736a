/*
 * Base of the delta patchers: the constructor fixes both file names, and patch() opens the
 * installed APK, the downloaded patch and the output, then hands them to the subclass's
 * patch(original, patch, destination). copy serves subclasses that take ranges from the original.
 */
package apps.nexthunter.com.delta;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import apps.nexthunter.com.Paths;
import apps.nexthunter.com.model.App;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Builds an update's APK "<package>-<versionCode>" in the downloads folder from the installed APK
 * and the delta patch downloaded beside it as "<package>-<versionCode>.delta".
 */
public abstract class Patcher {

    protected Context context;
    protected App app;
    protected File patch;
    protected File destinationApk;

    public Patcher(Context context, App app) {
        this.context = context;
        this.app = app;
        File folder = Paths.getYalpPath(context);
        // Example: package com.example.game at versionCode 12 gives "com.example.game-12" and the
        // patch "com.example.game-12.delta".
        destinationApk = new File(folder, app.getPackageName() + "-" + app.getVersionCode());
        patch = new File(folder, destinationApk.getName() + ".delta");
    }

    /**
     * False when the app is not installed, a file cannot be read or written or the patch is
     * corrupt; no partial APK is left then.
     */
    public boolean patch() {
        RandomAccessFile original = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            // sourceDir is the installed APK's path, and a package that is not installed throws
            // NameNotFoundException here. The file is opened read-only for random access because
            // patches jump around in the original.
            original = new RandomAccessFile(context.getPackageManager().getApplicationInfo(app.getPackageName(), 0).sourceDir, "r");
            in = new BufferedInputStream(new FileInputStream(patch));
            out = new BufferedOutputStream(new FileOutputStream(destinationApk));
            patch(original, in, out);
            // Closed inside the try so that a failure to flush the last buffered bytes still
            // counts as a failure and the file is deleted.
            out.close();
            return true;
        } catch (IOException | PackageManager.NameNotFoundException e) {
            Log.w(getClass().getSimpleName(), "Could not patch " + app.getPackageName() + " with " + patch + ": " + e.getMessage());
            // Closed before the delete so the output file is no longer held open.
            close(out);
            destinationApk.delete();
            return false;
        } finally {
            // Runs on both paths; close swallows any IOException from closing out a second time.
            close(original);
            close(in);
            close(out);
        }
    }

    abstract protected void patch(RandomAccessFile original, InputStream patch, OutputStream destination) throws IOException;

    /**
     * Copies length bytes of the original from offset on.
     */
    static void copy(RandomAccessFile original, long offset, long length, OutputStream destination) throws IOException {
        byte[] buffer = new byte[65536];
        original.seek(offset);
        while (length > 0) {
            // Reads in 64 KiB chunks; for example, a length of 100000 takes 65536 and then 34464.
            // A range past the end of the original makes readFully throw EOFException.
            int count = (int) Math.min(buffer.length, length);
            original.readFully(buffer, 0, count);
            destination.write(buffer, 0, count);
            length -= count;
        }
    }

    private static void close(Closeable closeable) {
        // Null means that stream was never opened, because an earlier step threw.
        if (null == closeable) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing more to do with a file that is done
        }
    }
}
