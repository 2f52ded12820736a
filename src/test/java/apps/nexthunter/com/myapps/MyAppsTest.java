/*
 * Robolectric tests of the update list and the installed-apps list, driven against the server that
 * StubServerRule runs. setUp registers three packages with the shadow package manager, then signs
 * in and grants storage before any screen is built. Each test then builds an activity, waits for
 * its RecyclerView to fill from the server and clicks rows that it finds by package name. rows and
 * texts force a layout pass so that the RecyclerView creates its child views before they are read,
 * and row maps a package name to the child at the same position.
 */
package apps.nexthunter.com.myapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import apps.nexthunter.com.DownloadActivity;
import apps.nexthunter.com.MainActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.StubServerRule;
import apps.nexthunter.com.Ui;
import apps.nexthunter.com.UpdateActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyAppsTest {
    /**
     * JUnit needs the rule to be a public field; it serves every request the screens make during a
     * test.
     */
    @Rule
    public final StubServerRule stub = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // The update test expects notes and racer to be listed but not torch; racer's installed
        // code 24 is below the 25 whose files it later waits for.
        install("org.stubapps.notes", 11);
        install("org.stubgames.racer", 24);
        install("org.stubapps.torch", 20);
        Ui.signIn(app);
        Ui.grantStorage(app);
    }

    @Test
    public void updateListsTheOlderInstalledAppsAndUpdatingOneLandsItsApkAndObb() throws Exception {
        // Started before the click so that the queued download has a service to write it to disk;
        // the failure test expects no file, so it skips this step.
        Ui.runDownloadService();
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lvApp);
        // Rows arrive asynchronously and in no fixed order, so the test waits for the count and
        // then sorts before comparing.
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        List<String> shown = rows(list);
        Collections.sort(shown);
        assertEquals("[org.stubapps.notes, org.stubgames.racer]", shown.toString());

        row(list, "org.stubgames.racer").findViewById(R.id.tvDownload).performClick();
        // Both names carry the new version 25, and the OBB follows the
        // main.<version>.<package>.obb pattern under Android/obb/<package>.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/org.stubgames.racer-25");
        File obb = new File(Environment.getExternalStorageDirectory(), "Android/obb/org.stubgames.racer/main.25.org.stubgames.racer.obb");
        // Waits for both files to hold bytes rather than merely exist, since a file can be created
        // before any of its data is written.
        Ui.waitFor(() -> apk.length() > 0 && obb.length() > 0);
        // The installer may start first, once the APK lands; DownloadActivity is among the started screens.
        assertTrue(Ui.started(activity, DownloadActivity.class));
    }

    @Test
    public void updateWhoseLinkRequestFailsClosesTheProgressDialog() throws Exception {
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.lvApp);
        Ui.waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Stopped only after the list has loaded, so the link request made by the click is the one
        // that fails.
        stub.server.stop();
        row(list, "org.stubgames.racer").findViewById(R.id.tvDownload).performClick();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        // This holds right after the click, so the dialog is shown before the request's failure
        // can close it.
        assertTrue(dialog.isShowing());
        Ui.waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void installedListUninstallsTheTickedApps() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.vMyApp).performClick();
        Ui.waitFor(() -> activity.findViewById(R.id.vUninstall) != null);
        // The list is found under the uninstall view's parent so that the installed list is picked
        // rather than any other lvApp in the activity.
        RecyclerView list = (RecyclerView) ((View) activity.findViewById(R.id.vUninstall).getParent()).findViewById(R.id.lvApp);
        // Rows can fill in gradually, and other packages may be installed too, so the test uses
        // containsAll rather than an exact match.
        Ui.waitFor(() -> rows(list).contains("org.stubgames.racer"));
        assertTrue(rows(list).containsAll(Arrays.asList("org.stubapps.notes", "org.stubgames.racer", "org.stubapps.torch")));

        row(list, "org.stubapps.notes").findViewById(R.id.btnCheck).performClick();
        row(list, "org.stubapps.torch").findViewById(R.id.btnCheck).performClick();
        activity.findViewById(R.id.vUninstall).performClick();
        List<String> asked = new ArrayList<>();
        // Drains every started intent and keeps only ACTION_DELETE ones; each one's data is a
        // package: URI, and they are sorted because the order is not fixed.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_DELETE.equals(intent.getAction())) {
                asked.add(intent.getData().toString());
            }
        }
        Collections.sort(asked);
        assertEquals("[package:org.stubapps.notes, package:org.stubapps.torch]", asked.toString());
    }

    /**
     * Both the PackageInfo and its ApplicationInfo carry the package name before the shadow
     * package manager registers it.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The package names shown in an installed or update list, in order. */
    private static List<String> rows(RecyclerView list) {
        return texts(list, R.id.tvInfo);
    }

    private static List<String> texts(RecyclerView list, int id) {
        // A 480 by 4000 exact pass is tall enough for every row to be bound as a child; with a
        // short height, later rows would have no child and would be missing from the result.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    private static View row(RecyclerView list, String packageName) {
        // For a name that is not shown, indexOf gives -1 and getChildAt returns null, so a click
        // on the result would throw.
        return list.getChildAt(rows(list).indexOf(packageName));
    }
}
