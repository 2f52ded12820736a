/*
 * Shows six app pages in a swipeable pager with tabs. Position 0 is CategoryFragment for "app",
 * position 2 is AppToideListFragment, and the rest are AppChildFragment pages that receive their
 * position as mPos. The pager opens on position 2. It tracks the visible page so a caller can
 * close that page's download dialog.
 */
package apps.nexthunter.com.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import apps.nexthunter.com.R;
import apps.nexthunter.com.base.BaseFragment;

public class AppFragment extends BaseFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String[] titles;
    private AppPagerAdapter pagerAdapter;
    private Fragment activeFragment;
    private String TAG = "AppFragment";

    public AppFragment() {
    }

    public static AppFragment newInstance() {

        Bundle args = new Bundle();
        AppFragment fragment = new AppFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app;
    }

    @Override
    public void initView(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.sliding_tabs);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // The third title is fixed text and the others come from resources. The array length sets
        // the page count, so each title lines up with the matching getItem position.
        titles = new String[]{ mContext.getResources().getString(R.string.category) ,mContext.getResources().getString(R.string.app_hot), "Game Teratas", mContext.getResources().getString(R.string.app_new), mContext.getResources().getString(R.string.app_download) , mContext.getResources().getString(R.string.trending)};
        pagerAdapter = new AppPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(2);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * activeFragment is the page on screen, as the pager last set it in setPrimaryItem.
     */
    public void cancelDialogProgressDownload(){
        // Page 0 is the category page, which has no dialog. Other pages are forwarded only if they
        // are one of the two list types.
        if(viewPager.getCurrentItem() != 0){
            if(activeFragment instanceof AppChildFragment){
                ((AppChildFragment) activeFragment).cancelDialogProgressDownload();
            } else if(activeFragment instanceof AppToideListFragment){
                ((AppToideListFragment) activeFragment).cancelDialogProgressDownload();
            }
        }
    }

    @Override
    public void destroyData() {

    }

    public class AppPagerAdapter extends FragmentStatePagerAdapter {

        public AppPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            if(position == 2){
                return AppToideListFragment.newInstance();
            }
            if(position == 0){
                return CategoryFragment.newInstance("app");
            }

            // Positions 1, 3, 4 and 5 end here; position 5 makes getData use the trending
            // endpoint.
            return AppChildFragment.newInstance(position, "app");
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The pager calls this for the page now shown, which keeps activeFragment current for
            // cancelDialogProgressDownload.
            activeFragment = (Fragment) object;
        }

        @Override
        public int getCount() {
            // This reads titles, so titles must be set before the adapter is attached, as loadData
            // does.
            return titles.length;
        }

        @Override
        public @Nullable
        CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
