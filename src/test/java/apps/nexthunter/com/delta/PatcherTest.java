package apps.nexthunter.com.delta;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import apps.nexthunter.com.Paths;
import apps.nexthunter.com.model.App;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PatcherTest {

    @Test
    public void gdiffPatchTurnsTheInstalledApkIntoTheUpdate() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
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

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream patch = new DataOutputStream(bytes);
        patch.writeInt(0xd1ffd1ff);
        patch.writeByte(4);
        patch.writeByte(249); // copy: ushort offset, ubyte length
        patch.writeShort(10);
        patch.writeByte(6);
        patch.writeByte(3); // 3 new bytes
        patch.writeBytes("XYZ");
        patch.writeByte(254); // copy: int offset, int length
        patch.writeInt(0);
        patch.writeInt(4);
        patch.writeByte(0);
        File folder = Paths.getYalpPath(context);
        folder.mkdirs();
        Files.write(new File(folder, "com.example.patched-2.delta").toPath(), bytes.toByteArray());

        assertTrue(PatcherFactory.get(context, app).patch());
        assertArrayEquals("abcdefXYZ0123".getBytes("US-ASCII"), Files.readAllBytes(new File(folder, "com.example.patched-2").toPath()));
    }
}
