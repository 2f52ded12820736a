/*
 * Fragment that shows one unified native ad. onCreateView inflates the ad layout, tells the
 * UnifiedNativeAdView which child views hold the icon, headline, body and button, hides it, and
 * starts a single AdLoader request; the load callback fills those views and makes the ad visible.
 */
package apps.nexthunter.com.ads;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.util.Constants;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

/**
 * The native ad page of the home banner pager. The page stays blank until an ad loads; when none
 * does, it stays blank.
 */
public class NativeFragment extends Fragment {

    public static NativeFragment newInstance() {
        return new NativeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final UnifiedNativeAdView adView = (UnifiedNativeAdView) inflater.inflate(R.layout.fragment_native_ad, container, false);
        // The asset views are registered before any ad arrives, so that setNativeAd can later
        // attach click and impression tracking to them.
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        // INVISIBLE rather than GONE keeps the page's space laid out while the request runs.
        adView.setVisibility(View.INVISIBLE);

        // Constants.AM_NATIVE is passed as the ad unit id. A new loader is built for every created
        // view, so a recreated view requests a new ad.
        new AdLoader.Builder(inflater.getContext(), Constants.AM_NATIVE)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());
                        ((TextView) adView.getBodyView()).setText(ad.getBody());
                        ((TextView) adView.getCallToActionView()).setText(ad.getCallToAction());
                        NativeAd.Image icon = ad.getIcon();
                        // An ad may come without an icon; the icon view then keeps whatever the
                        // layout gives it.
                        if (icon != null) {
                            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
                        }
                        // Called after the views are filled and before the view is shown.
                        adView.setNativeAd(ad);
                        adView.setVisibility(View.VISIBLE);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
