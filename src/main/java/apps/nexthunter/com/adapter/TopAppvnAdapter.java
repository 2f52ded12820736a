/*
 * Binds a list of Appvn items to rows inflated from appvn_item, each showing a cover, title, info
 * text and author. Each holder attaches its click listeners once, when it is created, and reads
 * the position stored on it at bind time. A tap on the row or on its download text is therefore
 * reported to OnClickItem with the item's index in appvns.
 */
package apps.nexthunter.com.adapter;

import android.content.Context;
import android.graphics.Typeface;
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

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.RequestManager;

import java.util.List;

public class TopAppvnAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Appvn> appvns;
    private Context context;
    private RequestManager requestManager;
    private OnClickItem onclickItem;
    private Typeface light,medium,regular;


    public TopAppvnAdapter(Typeface light, Typeface medium, Typeface regular,  List<Appvn> appvns, Context context, RequestManager requestManager, OnClickItem onclickItem) {
        this.context = context;
        this.appvns = appvns;
        this.requestManager = requestManager;
        this.onclickItem = onclickItem;
        this.light = light;
        this.medium = medium;
        this.regular = regular;

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be attached before any data arrives.
        return appvns == null ? 0 : appvns.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not consulted: every row uses the same layout whatever getItemViewType
        // returns.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.appvn_item, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Appvn appvn = appvns.get(position);
        // Glide shows no_image in the icon until the cover has loaded, replacing any image left
        // from a recycled row.
        DrawableRequestBuilder<String> requestBuilder = requestManager.load(appvn.getImage_cover()).placeholder(R.drawable.no_image);
        ViewHolder viewHolder = (ViewHolder)holder;
        requestBuilder.into(viewHolder.imgIcon);
        viewHolder.tvName.setText(appvn.getTitle());
        // The stored context is passed so the model can build its info text.
        viewHolder.tvInfo.setText(appvn.getInfo(context));
        viewHolder.tvAuthor.setText(appvn.getAuthor_name());
        // Recorded so the listeners set up in the holder's constructor report the row now bound,
        // not the one first bound to this holder.
        viewHolder.mPos = position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView imgIcon,imgMore;
        private TextView tvName, tvInfo ,tvAuthor, tvDownload;
        private int mPos;
        public ViewHolder(View itemView) {
            super(itemView);
            imgIcon = itemView.findViewById(R.id.icon);
            tvName = itemView.findViewById(R.id.tvNameApp);
            imgMore = itemView.findViewById(R.id.imgMore);
            tvInfo = itemView.findViewById(R.id.tvInfo);
            tvAuthor = itemView.findViewById(R.id.tvAuthor);
            tvDownload = itemView.findViewById(R.id.tvDownload);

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
        // Ids are plain positions rather than anything tied to the app itself.
        return position;
    }




}
