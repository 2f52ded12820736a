/*
 * Binds Appvn items to rows from appvn_top_item, each showing a title and a cover icon laid over a
 * blurred copy of the same image. Glide loads each cover as a bitmap, and PaletteBitmapTranscoder
 * wraps it in a PalleteBitmap. A custom target then sets both the icon and the blurred background
 * from that one load. Click listeners are made once per holder and report the position last stored
 * in mPos to OnClickItem.
 */
package apps.nexthunter.com.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.callback.OnClickItem;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.widget.PaletteBitmapTranscoder;
import apps.nexthunter.com.widget.PalleteBitmap;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.ImageViewTarget;

import java.util.List;

import jp.wasabeef.blurry.Blurry;

public class TopThreeAppvnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Appvn> appvns;
    private Context context;
    private RequestManager requestManager;
    private OnClickItem onclickItem;


    public TopThreeAppvnAdapter(List<Appvn> appvns, Context context, RequestManager requestManager, OnClickItem onclickItem) {
        this.context = context;
        this.appvns = appvns;
        this.requestManager = requestManager;
        this.onclickItem = onclickItem;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives.
        return appvns == null ? 0 : appvns.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only this one layout is inflated, whatever viewType is passed.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.appvn_top_item, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Appvn appvn = appvns.get(position);
        ViewHolder viewHolder = (ViewHolder)holder;
        // asBitmap makes the transcoder receive a Bitmap; DiskCacheStrategy.ALL keeps both the
        // downloaded source and the fitted result on disk.
        requestManager
                .load(appvn.getImage_cover())
                .asBitmap()
                .transcode(new PaletteBitmapTranscoder(viewHolder.itemView.getContext()), PalleteBitmap.class)
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new ImageViewTarget<PalleteBitmap>(viewHolder.imgIcon) {
                    // Overriding setResource routes the loaded PalleteBitmap here instead of
                    // straight into the view; view is imgIcon, the ImageView the target was built
                    // with.
                    @Override
                    protected void setResource(PalleteBitmap resource) {
                        view.setImageBitmap(resource.bitmap);
                        // Blurred copy of the icon as the item background
                        Blurry.with(context).radius(80).from(resource.bitmap)
                                .into(((ViewHolder) holder).imgBackground);
                    }
                });
        viewHolder.tvName.setText(appvn.getTitle());
        // Read by the click listeners set up in the holder's constructor, so taps report the row
        // now bound.
        viewHolder.mPos = position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgIcon;
        private View vIconApp;
        private ImageView imgBackground;
        private TextView tvName, tvDownload;
        private int mPos;
        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.icon);
            tvName = itemView.findViewById(R.id.tvNameApp);
            tvDownload = itemView.findViewById(R.id.tvDownload);
            vIconApp = itemView.findViewById(R.id.vIconApp);
            imgBackground = itemView.findViewById(R.id.icBackground);


            // Attached once per holder; they rely on mPos, which onBindViewHolder refreshes on
            // every bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclickItem.onClickItem(mPos);
                }
            });
            tvDownload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onclickItem.onClickDownload(mPos);
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
       // A non-null item reports its model_style; a null entry falls back to style 1.
       if(appvns.get(position) != null){
            return appvns.get(position).getModel_style();
       }else {
           return 1;
       }
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions.
        return position;
    }




}
