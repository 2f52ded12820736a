/*
 * Template for activities: onCreate fixes the order of setup, so subclasses only supply
 * getLayoutId, requestFeature, initView and loadData, and can count on requestManager and the
 * three fonts being ready in the last two.
 */
package apps.nexthunter.com.base;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Base of the app's own screens. onCreate runs requestFeature, sets getLayoutId() as the content,
 * makes the Glide RequestManager and the Roboto fonts, then calls initView and loadData.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected RequestManager requestManager;
    protected Typeface fontRobotoRegular, fontRobotoMedium, fontRobotoLight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requestWindowFeature throws once content has
        // been set.
        requestFeature();
        setContentView(getLayoutId());
        // Glide.with(this) ties image loads to this activity's lifecycle, so they pause and are
        // cleared along with it.
        requestManager = Glide.with(this);
        fontRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        fontRobotoMedium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        fontRobotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        initView();
        loadData();
    }

    public abstract int getLayoutId();

    /**
     * Window features go here; it runs before the content is set.
     */
    public abstract void requestFeature();

    /**
     * Binds the views of the layout.
     */
    public abstract void initView();

    /**
     * Runs after initView, with the views bound.
     */
    public abstract void loadData();
}
