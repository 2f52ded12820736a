/*
 * Pages a banner carousel in which page 0 is always a NativeFragment and each later page n shows
 * banners[n-1] in a BannerFragment.
 */
package apps.nexthunter.com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import apps.nexthunter.com.ads.NativeFragment;
import apps.nexthunter.com.fragment.BannerFragment;
import apps.nexthunter.com.model.Banner;

import java.util.ArrayList;

public class BannerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Banner> banners = new ArrayList<>();

    public BannerAdapter(FragmentManager fm, ArrayList<Banner> banners) {
        super(fm);
        this.banners = banners;
    }

    @Override
    public Fragment getItem(int position) {
        if (position == 0) return NativeFragment.newInstance();
        // With 3 banners, getCount is 4 and page 3 shows banners.get(2).
        return BannerFragment.newInstance(banners.get(position - 1));
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so even page 0 is not shown.
        return banners != null ? banners.size() + 1 : 0;
    }
}
