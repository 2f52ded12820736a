/*
 * Shows an app's name and HTML description, taken from the launching intent's "des" and "app_name"
 * extras, with a back image that closes the screen. initView looks up the views that loadData
 * fills, so initView has to run before loadData.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import apps.nexthunter.com.base.BaseActivity;
import apps.nexthunter.com.util.LocaleHelper;

public class DescriptionActivity extends BaseActivity {


    private TextView tvDes;

    private String mDes;

    private ImageView imgBack;

    private TextView tvNameApp;

    private String mApp;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The base context is wrapped by LocaleHelper.onAttach before the activity uses it.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_description;
    }

    @Override
    public void loadData() {

        if (getIntent() != null) {
            mDes = getIntent().getStringExtra("des");
            mApp = getIntent().getStringExtra("app_name");
            // Html.fromHtml turns the markup in the "des" extra into styled text instead of
            // showing raw tags.
            tvDes.setText(Html.fromHtml(mDes));
            tvNameApp.setText(mApp);
        }
        // The back listener is attached whether or not an intent was present.
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initView() {
        tvDes = findViewById(R.id.tvDes);
        imgBack = findViewById(R.id.imgBack);
        tvNameApp = findViewById(R.id.tvNameApp);
    }

    @Override
    public void requestFeature() {


    }
}
