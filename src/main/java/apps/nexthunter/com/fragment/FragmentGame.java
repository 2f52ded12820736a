/*
 * Hosts a tab strip over a ViewPager with three titled pages, category, top new and top download,
 * and opens on the middle one. onCreateView only finds the views, while onViewCreated fills titles
 * first because the adapter reads it for its page count and tab labels.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import apps.nexthunter.com.R;

public class FragmentGame extends Fragment {

    private TabLayout tabs;
    private ViewPager viewPager;
    private String[] titles;

    public static FragmentGame newInstance() {
        Bundle args = new Bundle();
        FragmentGame fragment = new FragmentGame();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        tabs = view.findViewById(R.id.sliding_tabs);
        viewPager = view.findViewById(R.id.viewpager);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (viewPager != null) {
            // Detaches the adapter when the view goes; onViewCreated builds a fresh one for the
            // next view.
            viewPager.setAdapter(null);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titles = new String[]{getString(R.string.category), getString(R.string.top_new), getString(R.string.top_download)};
        CategoryPagerAdapter adapter = new CategoryPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Index 1 is the top_new page.
        viewPager.setCurrentItem(1);
        // A limit of 3 is more than the other two pages, so each page stays alive once created.
        viewPager.setOffscreenPageLimit(3);
        // Runs after setAdapter so the tabs take their labels from getPageTitle.
        tabs.setupWithViewPager(viewPager);
    }

    public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

        public CategoryPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 to 2 follow the order titles was built in.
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
