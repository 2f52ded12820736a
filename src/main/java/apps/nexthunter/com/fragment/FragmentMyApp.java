/*
 * Shows two tabs, installed apps and updates, in a pager whose pages come from the inner adapter:
 * position 0 is a FragmentInstalled and position 1 a FragmentUpdate. loadData builds the two
 * titles before attaching the adapter, because the adapter reads its tab labels from mTitles. The
 * adapter records the page on screen in activeFragment, and cancelDialogProgressDownload uses it
 * to pass the cancel on to the update page.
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

public class FragmentMyApp extends BaseFragment {
    /**
     * Set by setPrimaryItem; null until the pager has shown a page.
     */
    private Fragment activeFragment;
    private ViewPager mViewpager;
    private TabLayout tabLayout;
    private String[] mTitles;

    public static FragmentMyApp newInstance() {
        Bundle arguments = new Bundle();
        FragmentMyApp fragment = new FragmentMyApp();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_installed;
    }

    @Override
    public void initView(View view) {
        mViewpager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
    }

    @Override
    public void loadData(Bundle savedInstanceState) {
        // Index 0 labels the installed page and index 1 the update page, matching getItem.
        mTitles = new String[]{mContext.getResources().getString(R.string.installed), mContext.getResources().getString(R.string.update)};
        InstallerPagerAdapter pagerAdapter = new InstallerPagerAdapter(getChildFragmentManager());
        mViewpager.setAdapter(pagerAdapter);
        // Linked after setAdapter so the tabs take their labels from getPageTitle.
        tabLayout.setupWithViewPager(mViewpager);
    }

    @Override
    public void destroyData() {

    }

    /**
     * Does nothing while the installed page is current, or while activeFragment is not a
     * FragmentUpdate.
     */
    public void cancelDialogProgressDownload() {
        // Only page 1 is the update page. activeFragment is the page on screen, as
        // setPrimaryItem last set it.
        if (mViewpager.getCurrentItem() != 0) {
            if (activeFragment instanceof FragmentUpdate) {
                ((FragmentUpdate) activeFragment).cancelDialogProgressDownload();
            }
        }
    }

    private class InstallerPagerAdapter extends FragmentStatePagerAdapter {


        public InstallerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 yields the update page; getCount limits positions to 0 and
            // 1.
            if (position == 0) {
                return FragmentInstalled.newInstance();
            } else {
                return FragmentUpdate.newInstance();
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Kept so cancelDialogProgressDownload can reach the update page, also when the
            // pager restores its pages without getItem.
            super.setPrimaryItem(container, position, object);
            activeFragment = (Fragment) object;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitles[position];
        }

        @Override
        public int getCount() {
            // Fixed at two to match mTitles and the two pages getItem builds.
            return 2;
        }

    }

}
