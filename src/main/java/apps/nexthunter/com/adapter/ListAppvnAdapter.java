/*
 * Binds a list of Appvn entries to a RecyclerView and picks a layout per entry from its model
 * style. Style 1 gets an app row with title, info, author and cover icon, while any other style or
 * a null entry gets the native ad layout. Taps on an app row go from the row holder to a
 * per-holder OnclickItem and from there to the activity's OnclickItem, carrying the stored
 * position and the holder's image views. Cover images load through the shared Glide
 * RequestManager, which onTrimMemory also hands to onDestroy.
 */
package apps.nexthunter.com.adapter;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apps.nexthunter.com.AppvnListDataActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.task.LoadImageTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class ListAppvnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ComponentCallbacks2 {

    private ArrayList<Appvn> appvns;
    private AppvnListDataActivity.OnclickItem onclickItem;
    private RequestManager requestManager;
    private static WeakHashMap<Integer, LoadImageTask> tasks = new WeakHashMap<>();

    //*** constructor
    public ListAppvnAdapter(RequestManager requestManager, ArrayList<Appvn> apps, AppvnListDataActivity.OnclickItem onclickItem){
        this.appvns = apps;
        this.onclickItem = onclickItem;
        this.requestManager = requestManager;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup viewGroup, int viewType) {

        // Only view type 1 builds an app row; type 0 and every other style fall through to the ad
        // layout, so a type 2, for example, gets an AdsHolder.
        if(viewType == 1) {
            return new AppvnHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.appvn_item, viewGroup, false), new OnclickItem() {
                @Override
                public void onClickPos(int mPos, String flag, ImageView imgMore, ImageView imgIcon) {
                    // Only the more icon passes FLAG_DOWNLOAD, and it is forwarded as onClickMore
                    // with the fixed value 1.
                    if (flag.equals(AppvnHolder.FLAG_DOWNLOAD)) {
                        onclickItem.onClickMore(mPos, 1, imgMore,imgIcon);
                    }
                }

                @Override
                public void onClickPosItem(int mPos, ImageView imgIcon) {
                    // A tap anywhere else on the row opens the item and passes the icon view
                    // along.
                    onclickItem.onClickItem(mPos,imgIcon);
                }
            });
        }
        else {
            return new AdsHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.native_ads, viewGroup, false));
        }

    }

    @Override
    public int getItemViewType(int position) {

        // The view type is the item's model style. A null entry is given type 0, so it gets the ad
        // holder, which binds no item.
        if(appvns.get(position) != null)
            return appvns.get(position).getModel_style();
        else
            return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int i) {

        // Ad holders get no binding here, and only app rows read the list entry, so null entries
        // are never dereferenced.
        if(holder instanceof AppvnHolder) {

            Appvn appvn = appvns.get(i);

            AppvnHolder appvnHolder = (AppvnHolder) holder;

            appvnHolder.tvName.setText(appvn.getTitle());
            appvnHolder.tvInfo.setText(appvn.getInfo(holder.itemView.getContext()));
            appvnHolder.tvAuthor.setText(appvn.getAuthor_name());

            drawIcon(appvnHolder.imgIcon, appvn);

            // The click handler reads this stored position when tapped, so it must be refreshed on
            // each bind.
            appvnHolder.mPos = i;
        }
    }

    private void drawIcon(ImageView v, Appvn appvn) {

        // With a null or empty cover URL no request is made; the view's earlier load is cleared and
        // it shows the no-image drawable.
        if(!TextUtils.isEmpty(appvn.getImage_cover())) {

            // The no-image drawable shows while the cover loads and again if the load fails.
            // SOURCE caches the downloaded original.
            requestManager.load(appvn.getImage_cover())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.no_image)
                    .error(R.drawable.no_image)
                    .into(v);

        } else {
            // Clearing cancels any request still attached to this recycled view, so an older cover
            // cannot land after the no-image drawable is set.
            Glide.clear(v);
            v.setImageResource(R.drawable.no_image);
        }
    }

    @Override
    public int getItemCount() {
        // The list must not be null here, because unlike the null entries handled in
        // getItemViewType, a null list is not checked.
        return appvns.size();
    }

    //*** Memory and configuration callbacks
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    @Override
    public void onTrimMemory(int level) {
        // Every trim level, from the mildest to the most severe, leads to the same call on the
        // request manager.
        requestManager.onDestroy();
    }

    //*** Item event Interface
    public interface OnclickItem {
        void onClickPos(int pos, String flag, ImageView imgMore,ImageView imgIcon);
        void onClickPosItem(int pos, ImageView imgIcon);
    }

    //*** View holder
    public class AppvnHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvName, tvInfo, tvAuthor;
        private ImageView imgIcon,imgMore;

        private int mPos;

        private OnclickItem onclickItem;

        private final static String FLAG_DOWNLOAD = "download";

        public AppvnHolder(View v, OnclickItem onclickItem) {
            super(v);

            this.onclickItem = onclickItem;

            tvName = v.findViewById(R.id.tvNameApp);
            imgIcon = v.findViewById(R.id.icon);
            imgMore = v.findViewById(R.id.imgMore);
            tvInfo = v.findViewById(R.id.tvInfo);
            tvAuthor = v.findViewById(R.id.tvAuthor);

            imgMore.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The clicked view's id tells the two listeners apart. The more icon sends
            // FLAG_DOWNLOAD with both image views, and the row itself sends only the icon.
            if (view.getId() == R.id.imgMore)
                onclickItem.onClickPos(mPos, FLAG_DOWNLOAD, imgMore,imgIcon);
            else
                onclickItem.onClickPosItem(mPos,imgIcon);
        }
    }

    //*** View holder
    public class AdsHolder extends RecyclerView.ViewHolder {


        /**
         * The ad views are looked up into locals only, so the layout is shown as inflated.
         */
        public AdsHolder(View v) {
            super(v);

            ImageView imgCover = v.findViewById(R.id.imgCover);
            TextView adTitle = v.findViewById(R.id.ad_title);
            TextView adSocialContext = v.findViewById(R.id.ad_social_context);
            TextView adCallAction = v.findViewById(R.id.ad_call_action);

        }

    }
}
