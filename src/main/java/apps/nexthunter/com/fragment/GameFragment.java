/*
 * Hosts a five-tab pager of nested fragments for the game section and passes a download-dialog
 * cancel on to whichever page is on screen. loadData builds the tab titles, attaches a
 * GamePagerAdapter over the child fragment manager and links the tab strip. The adapter's getCount
 * and getPageTitle read the same titles array. setPrimaryItem records the page on screen in
 * activeFragment, which cancelDialogProgressDownload then reads.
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

public class GameFragment extends BaseFragment {

    private String TAG = "AppFragment";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private String[] titles;
    private GamePagerAdapter pagerAdapter;
    private Fragment activeFragment;

    public static GameFragment newInstance() {

        Bundle args = new Bundle();

        GameFragment fragment = new GameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.sliding_tabs);


    }

    @Override
    public void loadData(Bundle savedInstanceState) {

        titles = new String[]{mContext.getResources().getString(R.string.category), mContext.getResources().getString(R.string.game_new), "Mod", mContext.getResources().getString(R.string.game_download), "Aplikasi Yang Direkomendasikan"};
        // titles must be filled before the adapter is attached, because getCount and getPageTitle
        // index it; with five titles the pager has positions 0 to 4.
        pagerAdapter = new GamePagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter exists, so the pager opens on position 1, which getItem turns into
        // AppChildFragment.newInstance(1, "game").
        viewPager.setCurrentItem(1);
        // Called last so the tab strip builds its tabs from the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);


    }


    @Override
    public void destroyData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_app;
    }

    public void cancelDialogProgressDownload() {
        // Position 0 is the category page and gets no cancel. Before any page has been made
        // primary, activeFragment is null, neither instanceof branch matches, and the call does
        // nothing.
        if (viewPager.getCurrentItem() != 0) {
            // setPrimaryItem keeps activeFragment on the page on screen.
            if (activeFragment instanceof AppChildFragment) {
                ((AppChildFragment) activeFragment).cancelDialogProgressDownload();
            } else if (activeFragment instanceof AppToideListFragment) {
                ((AppToideListFragment) activeFragment).cancelDialogProgressDownload();
            }
        }

    }

    public class GamePagerAdapter extends FragmentStatePagerAdapter {

        public GamePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        // Tab 0 lists categories, tab 2 lists apps, tab 4 the recommended list; the rest list games
        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return CategoryFragment.newInstance("game");
            } else if (position == 2) {
                return AppChildFragment.newInstance(position, "app");
            } else if (position == 4) {
                return AppToideListFragment.newInstance();
            }
            return AppChildFragment.newInstance(position, "game");
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // The object is the fragment the adapter returned from getItem for this position, so
            // the cast holds for every page.
            activeFragment = (Fragment) object;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }


    }
}
