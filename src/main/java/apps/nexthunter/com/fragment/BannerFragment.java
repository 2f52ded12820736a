/*
 * Shows one banner's cover image and an action label, and on tap performs the action chosen by the
 * banner's type. newInstance stores the Banner parcelable under "banner". onViewCreated reads it
 * back, loads the cover with Glide and sets the label, and both the image and the label share one
 * click listener.
 */
package apps.nexthunter.com.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apps.nexthunter.com.DetailActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.model.Banner;
import apps.nexthunter.com.task.appvn.DownloadTask;
import apps.nexthunter.com.util.AnalyticsUlti;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class BannerFragment extends Fragment {

    private ImageView imgCover;
    private Banner banner;
    private TextView tvAction;

    public static BannerFragment newInstance(Banner banner) {
        final BannerFragment f = new BannerFragment();
        final Bundle args = new Bundle();
        args.putParcelable("banner", banner);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banner, container, false);
        imgCover = view.findViewById(R.id.imgCover);
        tvAction = view.findViewById(R.id.ad_call_action);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells the Glide request manager bound to this fragment to tear down its requests once
        // the view is gone.
        Glide.with(this).onDestroy();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            banner = getArguments().getParcelable("banner");
            // SOURCE keeps the original downloaded image in the disk cache.
            Glide.with(this).load(banner.getCover_banner()).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(imgCover);
            // Uses substring matching, so any type containing "slug" or "direct" is labelled
            // download, and every other type, such as "web", is labelled open.
            if (banner.getType().contains("slug") ||
                    banner.getType().contains("direct")) {
                tvAction.setText(getString(R.string.download));
            } else {
                tvAction.setText(getString(R.string.open));
            }
        }
        tvAction.setOnClickListener(onClickItem);
        imgCover.setOnClickListener(onClickItem);
    }

    /**
     * banner is only set when arguments exist. After an optional analytics event, "slug" opens the
     * detail screen, "direct" runs DownloadTask, and "web" or "store" opens the link in a viewer.
     * Any other type does nothing.
     */
    private View.OnClickListener onClickItem = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getActivity() != null && !TextUtils.isEmpty(banner.getTitle())) {
                AnalyticsUlti.sendEventWithLabel("Banner", getActivity(), "click", banner.getTitle());
            }

            if (banner.getType().equals("slug")) {
                Intent intent = new Intent(getActivity(), DetailActivity.class);
                // For slug banners, the link field holds the package name passed to the detail
                // screen.
                intent.putExtra("package_name", banner.getLink_download_app());
                startActivity(intent);
            } else if (banner.getType().equals("direct")) {
                new DownloadTask(getActivity()).execute(banner.getLink_download_app());
            } else if (banner.getType().equals("web") || banner.getType().equals("store")) {
                // The "http" prefix also admits "https" links; anything else is ignored.
                if (!TextUtils.isEmpty(banner.getLink_download_app()) && banner.getLink_download_app().startsWith("http")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink_download_app()));
                    startActivity(intent);
                }
            }
        }
    };
}
