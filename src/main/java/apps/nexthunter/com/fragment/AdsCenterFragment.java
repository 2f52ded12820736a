/*
 * Shows a promotional banner inside the host activity, built from the "type_ads" string and the
 * "banner" Parcelable in its arguments. onCreateView picks one of three layouts by the ad type,
 * fills the title, description and images from the Banner, and wires the OK and close buttons. OK
 * acts on the banner type and then asks MainActivity to close the ad; close only asks it to close.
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

import apps.nexthunter.com.MainActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.model.Banner;
import apps.nexthunter.com.task.appvn.DownloadTask;
import apps.nexthunter.com.util.Constants;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AdsCenterFragment extends Fragment {
    private TextView tvOk;
    private TextView tvCancel;
    private Banner banner;
    private ImageView ss_CoverImg,ssPromoteAppImage,ssCover,imgClose;
    private TextView ss_promoteAppLbl,ssPromoteDes;
    private String typeAds;
    private int layoutId;

    /**
     * Returns a fragment with no arguments; the caller must set arguments holding "type_ads" and
     * "banner" before it is shown, because onCreateView dereferences both.
     */
    public static AdsCenterFragment newInstance() {
        return new AdsCenterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = null;
        if(getArguments() != null){
            typeAds = getArguments().getString("type_ads");
            banner = getArguments().getParcelable("banner");
        }

        // FULL_BANNER shows icon, title and description; SMALL_BANNER adds a cover image; any
        // other value falls through to the transparent layout with only icon and title.
        if(typeAds.equals(Constants.FULL_BANNER)){
            layoutId = R.layout.style_start_1_simple_full;
            view = inflater.inflate(layoutId, container, false);

            imgClose = view.findViewById(R.id.ss_closeBtn);
            ssPromoteAppImage = view.findViewById(R.id.ss_promoteAppImg);
            ssPromoteDes = view.findViewById(R.id.ss_promoteAppDescription);
            ss_promoteAppLbl = view.findViewById(R.id.ss_promoteAppLbl);

            drawImage(banner.getIcon(),ssPromoteAppImage);
            // A null or empty description or title leaves the layout's own text in place.
            if(!TextUtils.isEmpty(banner.getDescription()))
                ssPromoteDes.setText(banner.getDescription());

            if(!TextUtils.isEmpty(banner.getTitle()))
            ss_promoteAppLbl.setText(banner.getTitle());

        }else if(typeAds.equals(Constants.SMALL_BANNER)){
            layoutId = R.layout.style_start_2_simple_dialog;
            view = inflater.inflate(layoutId, container, false);

            imgClose = view.findViewById(R.id.ss_closeBtn);
            ss_CoverImg = view.findViewById(R.id.ss_CoverImg);
            ssPromoteDes = view.findViewById(R.id.ss_promoteAppDescription);
            ss_promoteAppLbl = view.findViewById(R.id.ss_promoteAppLbl);
            ssPromoteAppImage = view.findViewById(R.id.ss_promoteAppImg);

            drawImage(banner.getCover_banner(),ss_CoverImg);
            if(!TextUtils.isEmpty(banner.getDescription()))
                ssPromoteDes.setText(banner.getDescription());
            if(!TextUtils.isEmpty(banner.getTitle()))
                ss_promoteAppLbl.setText(banner.getTitle());

            drawImage(banner.getIcon(),ssPromoteAppImage);

        }else{
            layoutId = R.layout.style_start_4_transparent_dialog;
            view = inflater.inflate(layoutId, container, false);

            imgClose = view.findViewById(R.id.ss_closeBtn);
            ss_promoteAppLbl = view.findViewById(R.id.ss_promoteAppLbl);
            ssPromoteAppImage = view.findViewById(R.id.ss_promoteAppImg);

            drawImage(banner.getIcon(),ssPromoteAppImage);
            if(!TextUtils.isEmpty(banner.getTitle()))
                ss_promoteAppLbl.setText(banner.getTitle());
        }

        // These ids are looked up in whichever layout was inflated, so every one of the three
        // layouts must contain ss_okBtn and ss_cancelBtn for the listener calls below to work.
        ssCover = view.findViewById(R.id.ssCover);
        tvCancel = view.findViewById(R.id.ss_cancelBtn);
        tvOk = view.findViewById(R.id.ss_okBtn);

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Banner type "slug" only closes. "direct" starts a download of the link, and
                // "web" opens the link in a viewer only when it begins with http. Any other type
                // also just closes.
                if(!banner.getType().equals("slug")){
                    if(banner.getType().equals("direct")){
                        DownloadTask downloadTask = new DownloadTask(getActivity());
                        downloadTask.execute(banner.getLink_download_app());
                    }else if(banner.getType().equals("web") && !TextUtils.isEmpty(banner.getLink_download_app()) && banner.getLink_download_app().startsWith("http")){
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(banner.getLink_download_app()));
                        startActivity(myIntent);
                    }
                }
                // Closing is left to MainActivity; hosted by any other activity, the button leaves
                // the ad on screen.
                if(getActivity() !=null && getActivity() instanceof MainActivity)
                    ((MainActivity)getActivity()).closeAds();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Checked for null in case the inflated layout has no ss_closeBtn view.
        if(imgClose !=null)
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(getActivity() !=null && getActivity() instanceof MainActivity)
                        ((MainActivity)getActivity()).closeAds();
                }
            });

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Tells Glide's request manager for this fragment that it is destroyed, so loads started
        // by drawImage stop targeting views that are gone.
        Glide.with(this).onDestroy();
    }

    /**
     * Loads url into imageView asynchronously, bound to this fragment's lifecycle;
     * DiskCacheStrategy.SOURCE keeps the downloaded original data on disk, so the same banner
     * image is not fetched again.
     */
    private void drawImage(String url, ImageView imageView) {
        Glide.with(this)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(imageView);
    }

}
