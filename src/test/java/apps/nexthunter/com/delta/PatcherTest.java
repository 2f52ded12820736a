/*
 * Checks that PatcherFactory picks a patcher from the package's DownloadState patch format and
 * rebuilds an update from the installed APK and a delta file. patched() installs a fake 20-byte
 * APK through Robolectric's package manager and writes the patch as package-2.delta in the
 * Paths.getYalpPath folder. It then runs the patch and reads the output file, which has the same
 * name without .delta. The test feeds one hand-built GDIFF patch and one gzipped BSDIFF40 patch
 * and compares each result byte for byte.
 */
package apps.nexthunter.com.delta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import apps.nexthunter.com.DownloadState;
import apps.nexthunter.com.Paths;
import apps.nexthunter.com.model.App;

import org.apache.commons.compress.compressors.bzip2.BZip2CompressorOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PatcherTest {
    private final Application context = RuntimeEnvironment.getApplication();

    /** Installs "0123456789abcdefghij" as the APK, patches it to version 2 in the given format and gives the result. */
    private byte[] patched(DownloadState.PatchFormat format, byte[] patch) throws Exception {
        // The fake APK holds 20 ASCII bytes: digits 0-9 at offsets 0-9 and letters a-j at offsets
        // 10-19. Both patches copy from these offsets.
        File installed = new File(context.getCacheDir(), "base.apk");
        Files.write(installed.toPath(), "0123456789abcdefghij".getBytes("US-ASCII"));
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.patched";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.sourceDir = installed.getAbsolutePath();
        shadowOf(context.getPackageManager()).installPackage(info);
        App app = new App();
        app.setPackageName("com.example.patched");
        app.setVersionCode(2);
        // The format is stored in the package's DownloadState before the factory is asked for a
        // patcher.
        DownloadState.get(app.getPackageName()).setPatchFormat(format);
        File folder = Paths.getYalpPath(context);
        folder.mkdirs();
        Files.write(new File(folder, "com.example.patched-2.delta").toPath(), patch);

        // patch() must report success; its output is the package-version file without the .delta
        // suffix.
        assertTrue(PatcherFactory.get(context, app).patch());
        return Files.readAllBytes(new File(folder, "com.example.patched-2").toPath());
    }

    /**
     * Produces a complete bzip2 stream. Closing the stream in try-with-resources writes its final
     * block before the array is read.
     */
    private static byte[] bzip2(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (BZip2CompressorOutputStream bzip2 = new BZip2CompressorOutputStream(out)) {
            bzip2.write(bytes);
        }
        return out.toByteArray();
    }

    @Test
    public void gdiffAndBsdiffPatchesTurnTheInstalledApkIntoTheUpdate() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream patch = new DataOutputStream(bytes);
        // GDIFF magic number followed by format version 4.
        patch.writeInt(0xd1ffd1ff);
        patch.writeByte(4);
        patch.writeByte(249); // copy: ushort offset, ubyte length
        // Copies 6 bytes from offset 10 of the old file, giving abcdef.
        patch.writeShort(10);
        patch.writeByte(6);
        patch.writeByte(3); // 3 new bytes
        patch.writeBytes("XYZ");
        patch.writeByte(254); // copy: int offset, int length
        // Copies 4 bytes from offset 0, giving 0123, so the output is abcdef, XYZ, 0123. The
        // trailing 0 command ends the patch.
        patch.writeInt(0);
        patch.writeInt(4);
        patch.writeByte(0);
        assertArrayEquals("abcdefXYZ0123".getBytes("US-ASCII"), patched(DownloadState.PatchFormat.GDIFF, bytes.toByteArray()));

        // Control triples (add, insert, seek): 4 bytes of the original plus the diff, "XYZ", skip 6; then 3 more.
        ByteBuffer control = ByteBuffer.allocate(48).order(ByteOrder.LITTLE_ENDIAN);
        for (long number : new long[] {4, 3, 6, 3, 0, 0}) {
            control.putLong(number);
        }
        byte[] controlBlock = bzip2(control.array());
        // Diff bytes are added to old bytes. 0123 plus 0,0,0,1 gives 0124. After XYZ, the seek
        // moves from 4 to 10, and abc plus 0,0,1 gives abd, so the output is 0124XYZabd.
        byte[] diffBlock = bzip2(new byte[] {0, 0, 0, 1, 0, 0, 1});
        ByteBuffer header = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        // 32-byte header: the 8-byte BSDIFF40 magic, then the compressed control and diff block
        // lengths and the new file size of 10, as little-endian longs.
        header.put("BSDIFF40".getBytes("US-ASCII")).putLong(controlBlock.length).putLong(diffBlock.length).putLong(10);
        bytes.reset();
        // The header, the control and diff blocks and a third bzip2 block holding the extra bytes
        // XYZ are all gzipped together, the layout GZIPPED_BSDIFF is expected to read.
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(header.array());
            gzip.write(controlBlock);
            gzip.write(diffBlock);
            gzip.write(bzip2("XYZ".getBytes("US-ASCII")));
        }
        assertArrayEquals("0124XYZabd".getBytes("US-ASCII"), patched(DownloadState.PatchFormat.GZIPPED_BSDIFF, bytes.toByteArray()));
    }
}
