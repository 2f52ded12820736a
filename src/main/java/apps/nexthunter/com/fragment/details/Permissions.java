/*
 * Lists the permissions that an installed package requests. draw asks the PackageManager for the
 * package with GET_PERMISSIONS. When the package declares any permissions, draw passes them to
 * drawPermissionAppvn, which turns each one into its label and joins the labels one per line.
 */
package apps.nexthunter.com.fragment.details;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import apps.nexthunter.com.R;
import apps.nexthunter.com.YalpStoreActivity;
import apps.nexthunter.com.fragment.Abstract;
import apps.nexthunter.com.model.App;

import java.util.ArrayList;
import java.util.List;

/**
 * The permissions an installed package asks for, by their labels.
 */
public class Permissions extends Abstract {

    public Permissions(YalpStoreActivity activity) {
        super(activity);
    }

    public Permissions(YalpStoreActivity activity, App app) {
        super(activity, app);
    }

    /**
     * The Play details carry no permission list, so the installed package's own is shown.
     */
    @Override
    public void draw() {
        try {
            // For a package not on the device this throws NameNotFoundException. The catch then
            // draws nothing, so the panel keeps its earlier state.
            PackageInfo info = activity.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null for a package that requests no permissions, and drawing
            // is skipped in that case.
            if (info.requestedPermissions != null) {
                // The flag is true because the PackageManager has just returned this package.
                drawPermissionAppvn(info.requestedPermissions, true);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed: nothing to show.
        }
    }

    /**
     * Shown only for an installed package; a permission without a label shows its name.
     */
    public void drawPermissionAppvn(String[] permissions, boolean isInstalled) {
        PackageManager pm = activity.getPackageManager();
        List<String> labels = new ArrayList<>();
        for (String permission : permissions) {
            try {
                // A permission the system does not know throws here and falls back to its raw
                // name. The result is one entry per requested permission, in order, with
                // duplicates kept.
                labels.add(pm.getPermissionInfo(permission, 0).loadLabel(pm).toString());
            } catch (PackageManager.NameNotFoundException e) {
                labels.add(permission);
            }
        }
        // An empty array gives an empty list, so the panel is hidden. The text below is still set,
        // as an empty string.
        activity.findViewById(R.id.permissions_panel).setVisibility(isInstalled && !labels.isEmpty() ? View.VISIBLE : View.GONE);
        setText(R.id.permissions, TextUtils.join("\n", labels));
    }
}
