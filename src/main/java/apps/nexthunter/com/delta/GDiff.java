/*
 * Reads the patch as a stream of one-byte commands until command 0. Each command either writes
 * literal bytes from the patch or copies a range of the installed APK through Patcher.copy. Output
 * is written in command order, so the new file is built from start to end.
 */
package apps.nexthunter.com.delta;

import android.content.Context;

import apps.nexthunter.com.DownloadState;
import apps.nexthunter.com.model.App;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

/**
 * Applies a patch in the GDIFF format (W3C note of 1997-09-01, version 4), gzipped when the
 * download says GZIPPED_GDIFF. Numbers are big-endian.
 */
public class GDiff extends Patcher {

    private static final int MAGIC = 0xd1ffd1ff;
    private static final int VERSION = 4;

    public GDiff(Context context, App app) {
        super(context, app);
    }

    @Override
    protected void patch(RandomAccessFile original, InputStream patch, OutputStream destination) throws IOException {
        // Uses the format that DownloadState records for this package.
        if (DownloadState.get(app.getPackageName()).getPatchFormat() == DownloadState.PatchFormat.GZIPPED_GDIFF) {
            patch = new GZIPInputStream(patch);
        }
        DataInputStream in = new DataInputStream(patch);
        // DataInputStream reads the 4-byte magic big-endian, then the version byte.
        if (in.readInt() != MAGIC || in.readUnsignedByte() != VERSION) {
            throw new IOException("Not a GDIFF 4 patch");
        }
        int command;
        // A patch that ends before command 0 makes the next read throw EOFException.
        while ((command = in.readUnsignedByte()) != 0) {
            // Commands 1 to 246 mean that many literal bytes follow; 247 and 248 carry the length
            // in 2 and 4 bytes.
            if (command <= 246) {
                data(in, command, destination);
            } else if (command == 247) {
                data(in, in.readUnsignedShort(), destination);
            } else if (command == 248) {
                data(in, in.readInt(), destination);
            } else if (command == 249) {
                // Copy commands 249 to 255 differ only in field widths, offset first and then
                // length; for example, 249 followed by 01 00 20 copies 32 bytes from offset 256.
                copy(original, in.readUnsignedShort(), in.readUnsignedByte(), destination);
            } else if (command == 250) {
                copy(original, in.readUnsignedShort(), in.readUnsignedShort(), destination);
            } else if (command == 251) {
                copy(original, in.readUnsignedShort(), in.readInt(), destination);
            } else if (command == 252) {
                copy(original, in.readInt(), in.readUnsignedByte(), destination);
            } else if (command == 253) {
                copy(original, in.readInt(), in.readUnsignedShort(), destination);
            } else if (command == 254) {
                copy(original, in.readInt(), in.readInt(), destination);
            } else {
                copy(original, in.readLong(), in.readInt(), destination);
            }
        }
    }

    private static void data(DataInputStream in, int length, OutputStream destination) throws IOException {
        byte[] buffer = new byte[length];
        in.readFully(buffer);
        destination.write(buffer);
    }
}
