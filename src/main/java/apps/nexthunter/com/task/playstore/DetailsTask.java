/*
 * Fetches the Play document for packageName and marks whether that package is installed here by
 * asking PackageManager. setPackageName must be called before execution.
 */
package apps.nexthunter.com.task.playstore;

import android.content.pm.PackageManager;

import apps.nexthunter.com.model.App;
import apps.nexthunter.com.model.AppBuilder;

import com.github.lordator.playstoreapi.GooglePlayAPI;

import java.io.IOException;

/**
 * Looks one package up on Google Play; the result is null when the lookup fails.
 */
public class DetailsTask extends PlayStoreTask<App> {

    protected String packageName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    protected App getResult(GooglePlayAPI api, String... arguments) throws IOException {
        App app = AppBuilder.build(api.details(packageName).getDocV2());
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so that
            // exception is the "not installed" answer.
            context.getPackageManager().getPackageInfo(packageName, 0);
            app.setInstalled(true);
        } catch (PackageManager.NameNotFoundException e) {
            app.setInstalled(false);
        }
        return app;
    }
}
