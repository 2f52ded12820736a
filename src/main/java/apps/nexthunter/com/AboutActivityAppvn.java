/*
 * Shows the About screen. BaseActivity calls getLayoutId for the layout, then initView to find the
 * back button and the title, then loadData to wire the button and write the app name followed by
 * the installed version into the title.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import apps.nexthunter.com.base.BaseActivity;
import apps.nexthunter.com.util.LocaleHelper;

/**
 * About screen: the app name and version.
 */
public class AboutActivityAppvn extends BaseActivity {

    private View imgBack;
    private TextView tvTitle;

    @Override
    protected void attachBaseContext(Context base) {
        // Wrapping the base context before the activity uses it makes every string, including the
        // title, come from the locale that LocaleHelper chose.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void requestFeature() {

    }

    @Override
    public void initView() {
        imgBack = findViewById(R.id.home);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
    }

    @Override
    public void loadData() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Stays "" if the own package cannot be looked up, so the title then shows the app name
        // and a trailing space.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        tvTitle.setText(getString(R.string.app_name) + " " + version);
    }
}
