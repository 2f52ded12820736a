/*
 * Shows screenshots in a ViewPager filled by ScreenshotAdapter, which is given BaseActivity's
 * requestManager. loadData takes the URL list from the intent or from DetailsActivity's static
 * app, then turns to the page whose index the caller passed.
 */
package apps.nexthunter.com;

import android.support.v4.view.ViewPager;

import apps.nexthunter.com.adapter.ScreenshotAdapter;
import apps.nexthunter.com.base.BaseActivity;

import java.util.ArrayList;

/**
 * Screenshots full screen, one a page, starting at the one tapped. The URLs come in the "images"
 * extra; without it they are the screenshots of the app on the details screen.
 */
public class FullscreenImageActivity extends BaseActivity {

    public static final String INTENT_SCREENSHOT_NUMBER = "INTENT_SCREENSHOT_NUMBER";

    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.fullscreen_image_activity;
    }

    @Override
    public void requestFeature() {

    }

    @Override
    public void initView() {
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    public void loadData() {
        ArrayList<String> images = getIntent().getStringArrayListExtra("images");
        if (images == null) {
            // With no images extra and no app on the details screen, the pager opens empty instead
            // of failing. The list is copied, so the adapter does not hold the app's own list.
            images = DetailsActivity.app == null ? new ArrayList<String>() : new ArrayList<>(DetailsActivity.app.getScreenshotUrls());
        }
        // 2: a tap on a page here opens nothing more.
        viewPager.setAdapter(new ScreenshotAdapter(this, requestManager, images, 2));
        // Without INTENT_SCREENSHOT_NUMBER the first screenshot is shown.
        viewPager.setCurrentItem(getIntent().getIntExtra(INTENT_SCREENSHOT_NUMBER, 0));
    }
}
