/*
 * Hosts the download list in a ViewPager and, unless the launching intent sets "showads" to false,
 * shows a full-screen ad on entry. loadFullAds requests an interstitial that shows itself as soon
 * as it loads. If that request fails, loadUnityAds initializes Unity Ads and shows the "video"
 * placement once it is ready. The isShowAds flag gates both the first request and the Unity
 * fallback. onStop drops the interstitial so a load that finishes later is not shown.
 */
package apps.nexthunter.com;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import apps.nexthunter.com.download_pr.ui.DownloadListActivity;
import apps.nexthunter.com.util.AnalyticsUlti;
import apps.nexthunter.com.util.Constants;
import apps.nexthunter.com.util.LocaleHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class DownloadActivity extends AppCompatActivity {

    /**
     * Sets both the page count and the page titles; with its single entry the pager has exactly
     * one page.
     */
    private String[] titles;

    private TabLayout tabs;

    private ViewPager viewPager;

    private InterstitialAd mInterstitialAd;

    private ImageView imgBack;

    /**
     * Starts true and is read from the "showads" extra. It is cleared after the Unity ad shows, so
     * any later ready callback does nothing.
     */
    private boolean isShowAds = true;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_activity);
        imgBack = findViewById(R.id.imgBack);
        viewPager = findViewById(R.id.viewpager);
        AnalyticsUlti.sendScreen(this, "Download");
        isShowAds = getIntent().getBooleanExtra("showads", true);
        // titles must be filled before the adapter is attached, since getCount and getPageTitle
        // read it.
        titles = new String[] {getString(R.string.download_manager)};
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        DownloadPager pager = new DownloadPager(getSupportFragmentManager());

        viewPager.setAdapter(pager);
        if (isShowAds) {
            loadFullAds();
        }
    }

    private void loadUnityAds() {
        IUnityAdsListener unityAdsListener = new IUnityAdsListener(){

                @Override
                public void onUnityAdsReady(final String s) {
                    // The ready callback can fire more than once, so the flag makes sure only the
                    // first one shows a video.
                    if (isShowAds) {
                        UnityAds.show(DownloadActivity.this, "video");
                        isShowAds = false;
                    }
                }

                @Override
                public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                }

                @Override
                public void onUnityAdsFinish(String s, UnityAds.FinishState finishState) {
                }

                @Override
                public void onUnityAdsStart(String s) {
                }

            };
        UnityAds.initialize(DownloadActivity.this, Constants.UNTKEY, unityAdsListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // With the reference gone, onAdLoaded's null check skips showing an ad that loads after
        // the activity has stopped.
        mInterstitialAd = null;
    }

    private void loadFullAds() {
        mInterstitialAd = new InterstitialAd(DownloadActivity.this);
        mInterstitialAd.setAdUnitId(Constants.AM_FULL);
        mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show();
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Fall back to Unity Ads when the interstitial request fails.
                        loadUnityAds();
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdClicked() {

                    }
                });
        AdRequest interstitialRequest = new AdRequest.Builder().build();

        mInterstitialAd.loadAd(interstitialRequest);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * getItem ignores the position and always returns a new DownloadListActivity fragment, so the
     * page shown depends only on how many titles exist.
     */
    public class DownloadPager extends FragmentStatePagerAdapter {
        public DownloadPager(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(final int position) {
            return DownloadListActivity.newInstance();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(final int position) {
            // The position stays in range because getCount returns titles.length.
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }
    }
}
