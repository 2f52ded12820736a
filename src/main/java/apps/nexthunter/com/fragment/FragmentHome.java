/*
 * Hosts a seven-page tab strip: onCreateView inflates the layout and caches the tab bar and pager,
 * then onViewCreated builds the page titles, attaches the inner adapter, jumps to the start page
 * stored under "index_start_tab" and links the tabs to the pager. The titles array is shared
 * state, because the adapter reads both its page count and its tab labels from it, so it must be
 * filled before the adapter is attached. showHome lets other code return to the page at index 2,
 * and onDestroyView detaches the adapter when the view goes away.
 */
package apps.nexthunter.com.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apps.nexthunter.com.R;
import apps.nexthunter.com.util.TinDB;

public class FragmentHome extends Fragment {
    private ViewPager viewPager;
    private TabLayout tabs;
    /**
     * Filled by setUpTitle; its length, seven, is also the pager's page count.
     */
    private String[] titles;

    public static FragmentHome newInstance() {
        Bundle arguments = new Bundle();
        FragmentHome fragment = new FragmentHome();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        tabs = root.findViewById(R.id.sliding_tabs);
        viewPager = root.findViewById(R.id.viewpager);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before setAdapter, since attaching the adapter asks it for getCount, which
        // reads titles.length.
        setUpTitle();
        MainPagerAdapter adapter = new MainPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // With seven pages, a limit of six covers every other page on either side, so whichever of
        // positions 0 to 6 is current, all seven pages are kept once created.
        viewPager.setOffscreenPageLimit(6);
        // The start page is stored as a string and parsed here, so the stored value must be a
        // number from 0 to 6; for example "2" opens the page titled with R.string.home.
        int index_home = Integer.parseInt(new TinDB(getActivity()).getString("index_start_tab"));
        viewPager.setCurrentItem(index_home);
        // Linked after setAdapter so the tab bar builds one tab per page, labelled through
        // getPageTitle.
        tabs.setupWithViewPager(viewPager);
    }

    public void showHome() {
        if (viewPager != null) {
            // Index 2 is the page titled with R.string.home in setUpTitle; the null check skips
            // the call when no view has been created yet.
            viewPager.setCurrentItem(2);
        }
    }

    private void setUpTitle() {
        titles = new String[]{
                getResources().getString(R.string.category),
                getResources().getString(R.string.collection),
                getResources().getString(R.string.home),
                getResources().getString(R.string.top_app),
                getResources().getString(R.string.top_mod),
                getResources().getString(R.string.top_new),
                getResources().getString(R.string.top_download)
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewPager != null) {
            // Detaching releases the pager's hold on the adapter; the next onViewCreated builds a
            // new one.
            viewPager.setAdapter(null);
        }
    }

    /**
     * Page count and titles come from the outer titles array, so this inner class needs an
     * attached FragmentHome on which setUpTitle has already run.
     */
    public class MainPagerAdapter extends FragmentStatePagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
            Log.e("MainPagerAdapter", "MainPagerAdapter");
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            return null;
        }

    }
}
