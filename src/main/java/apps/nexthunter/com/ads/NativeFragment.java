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
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * The native ad page of the banner pager. The page stays hidden until an ad loads.
 */
public class NativeFragment extends Fragment {

    public static NativeFragment newInstance() {
        return new NativeFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.native_ads, container, false);
        final ImageView imgCover = (ImageView) view.findViewById(R.id.imgCover);
        final TextView tvTitle = (TextView) view.findViewById(R.id.ad_title);
        final TextView tvBody = (TextView) view.findViewById(R.id.ad_social_context);
        final TextView tvAction = (TextView) view.findViewById(R.id.ad_call_action);
        view.setVisibility(View.INVISIBLE);

        new AdLoader.Builder(inflater.getContext(), Constants.AM_NATIVE)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                        tvTitle.setText(ad.getHeadline());
                        tvBody.setText(ad.getBody());
                        tvAction.setText(ad.getCallToAction());
                        if (ad.getIcon() != null) {
                            imgCover.setImageDrawable(ad.getIcon().getDrawable());
                        }
                        view.setVisibility(View.VISIBLE);
                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build()
                .loadAd(new AdRequest.Builder().build());
        return view;
    }
}
