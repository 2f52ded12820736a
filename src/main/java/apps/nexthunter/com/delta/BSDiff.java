/*
 * Reads the whole decompressed patch into memory, checks the 32-byte header and opens the three
 * bzip2 blocks as separate streams. It then replays control triples, mixing diff bytes with the
 * original and copying extra bytes, until the new size is written. Any malformed or short input
 * ends in an IOException, which Patcher.patch turns into false.
 */
package apps.nexthunter.com.delta;

import android.content.Context;

import apps.nexthunter.com.model.App;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.zip.GZIPInputStream;

/**
 * Applies a gzipped bsdiff 4.x patch: the header "BSDIFF40", the lengths of the control and diff
 * blocks and the new file's size, then the bzip2 control, diff and extra blocks. Each control
 * triple adds x diff bytes to the original's bytes, appends y extra bytes and moves z bytes on in
 * the original.
 */
public class BSDiff extends Patcher {

    private static final String MAGIC = "BSDIFF40";

    public BSDiff(Context context, App app) {
        super(context, app);
    }

    @Override
    protected void patch(RandomAccessFile original, InputStream patch, OutputStream destination) throws IOException {
        // The header's lengths are offsets into this array, so the whole patch must be in memory
        // before the blocks can be found.
        byte[] bytes = readAll(new GZIPInputStream(patch));
        if (bytes.length < 32 || !MAGIC.equals(new String(bytes, 0, 8, "US-ASCII"))) {
            throw new IOException("Not a BSDIFF40 patch");
        }
        long controlLength = offtin(bytes, 8);
        long diffLength = offtin(bytes, 16);
        long newSize = offtin(bytes, 24);
        // Rejects negative values and block lengths that would run past the end of the array; the
        // extra block takes whatever follows.
        if (controlLength < 0 || diffLength < 0 || newSize < 0 || 32 + controlLength + diffLength > bytes.length) {
            throw new IOException("Corrupt patch header");
        }
        DataInputStream control = block(bytes, 32, controlLength);
        DataInputStream diff = block(bytes, 32 + controlLength, diffLength);
        DataInputStream extra = block(bytes, 32 + controlLength + diffLength, bytes.length - 32 - controlLength - diffLength);
        long oldSize = original.length();
        long newPosition = 0;
        long oldPosition = 0;
        byte[] controlTriple = new byte[24];
        byte[] buffer = new byte[65536];
        byte[] oldBuffer = new byte[65536];
        while (newPosition < newSize) {
            control.readFully(controlTriple);
            // Control values use the same signed encoding as the header; seek may be negative, but
            // add and insert may not.
            long add = offtin(controlTriple, 0);
            long insert = offtin(controlTriple, 8);
            long seek = offtin(controlTriple, 16);
            // Keeps add plus insert from writing past newSize, so the outer loop ends exactly at
            // it.
            if (add < 0 || insert < 0 || newPosition + add + insert > newSize) {
                throw new IOException("Corrupt patch control block");
            }
            while (add > 0) {
                int count = (int) Math.min(buffer.length, add);
                diff.readFully(buffer, 0, count);
                // Bytes past either end of the original count as 0.
                long from = Math.max(oldPosition, 0);
                // Example: oldPosition -10, count 100 and oldSize 50 give from 0 and to 50, so
                // buffer[10..59] get original bytes 0..49 added and the rest stay plain diff
                // bytes.
                long to = Math.min(oldPosition + count, oldSize);
                if (from < to) {
                    original.seek(from);
                    original.readFully(oldBuffer, 0, (int) (to - from));
                    for (long i = from; i < to; i++) {
                        // Byte addition wraps; for example, a diff byte 0x01 plus an original byte
                        // 0xff gives 0x00.
                        buffer[(int) (i - oldPosition)] += oldBuffer[(int) (i - from)];
                    }
                }
                destination.write(buffer, 0, count);
                add -= count;
                newPosition += count;
                oldPosition += count;
            }
            while (insert > 0) {
                int count = (int) Math.min(buffer.length, insert);
                extra.readFully(buffer, 0, count);
                destination.write(buffer, 0, count);
                insert -= count;
                newPosition += count;
            }
            // Only add advances oldPosition, because inserted extra bytes have no counterpart in
            // the original.
            oldPosition += seek;
        }
    }

    private static DataInputStream block(byte[] bytes, long offset, long length) throws IOException {
        // The int casts hold because the whole patch already fits in one byte array.
        return new DataInputStream(new BZip2CompressorInputStream(new ByteArrayInputStream(bytes, (int) offset, (int) length)));
    }

    /**
     * bsdiff's 8-byte number: little-endian magnitude, sign in the top bit.
     */
    private static long offtin(byte[] bytes, int offset) {
        long value = bytes[offset + 7] & 0x7f;
        for (int i = 6; i >= 0; i--) {
            value = value * 256 + (bytes[offset + i] & 0xff);
        }
        // Example: bytes 05 00 00 00 00 00 00 80 give a magnitude of 5 with the top bit set, so
        // the result is -5.
        return (bytes[offset + 7] & 0x80) != 0 ? -value : value;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[65536];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
