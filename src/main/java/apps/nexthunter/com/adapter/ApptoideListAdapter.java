/*
 * Binds a list of ApptoideItem entries into RecyclerView rows that show a thumbnail, a name and a
 * size, and forwards taps on a row or on its download text to an OnClickItem callback. Each holder
 * records the position it was last bound to, and both click listeners report that stored value
 * rather than looking the position up when the tap happens.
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
import apps.nexthunter.com.model.ApptoideItem;

import com.bumptech.glide.RequestManager;

import java.util.List;

public class ApptoideListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private RequestManager requestManager;
    private Typeface light, medium, regular;
    private OnClickItem onclickItem;
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgIcon;
        private TextView tvName;
        private TextView tvAuthor;
        private TextView tvInfo;
        private ImageView imgMore;
        private TextView tvDownload;

        public ViewHolder(View view) {
            super(view);
            imgIcon = view.findViewById(R.id.icon);
            tvName = view.findViewById(R.id.tvNameApp);
            imgMore = view.findViewById(R.id.imgMore);
            tvInfo = view.findViewById(R.id.tvInfo);
            tvAuthor = view.findViewById(R.id.tvAuthor);
            tvDownload = view.findViewById(R.id.tvDownload);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position stored by this holder's most recent bind; for example,
                    // a holder bound at position 3 reports 3 until it is bound again.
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
        /**
         * Stays 0 until the holder's first bind.
         */
        private int mPos;

    }

    private List<ApptoideItem> apptoideItems;

    public ApptoideListAdapter(Typeface light, Typeface medium, Typeface regular, List<ApptoideItem> apptoideItems,
                               Context context, RequestManager requestManager, OnClickItem onclickItem) {
        this.context = context;
        // The list is kept by reference, not copied, so the caller's later edits appear once the
        // adapter is notified.
        this.apptoideItems = apptoideItems;
        this.requestManager = requestManager;
        this.onclickItem = onclickItem;
        this.light = light;
        this.medium = medium;
        this.regular = regular;
    }


    @Override
    public int getItemCount() {
        return apptoideItems == null ? 0 : apptoideItems.size();
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent is still
        // passed so the row's layout params resolve against it.
        View view = LayoutInflater.
                from(parent.getContext())
                .inflate(R.layout.appvn_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // getItemCount returns 0 for a null list, so binding only happens when apptoideItems is
        // non-null.
        final ApptoideItem apptoideItem = apptoideItems.get(position);

        // Glide shows no_image while the thumbnail loads, and into() on a reused ImageView
        // replaces that view's earlier request, so a recycled row does not keep an older icon.
        requestManager
                .load(apptoideItem.getThumb())
                .placeholder(R.drawable.no_image)
                .into(((ViewHolder) holder).imgIcon);
        ((ViewHolder) holder).tvName.setText(apptoideItem.getName());
        ((ViewHolder) holder).tvInfo.setText(apptoideItem.getRealsize());
        ((ViewHolder) holder).tvAuthor.setText("");
        ((ViewHolder) holder).mPos = position;

    }


    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so an item's id changes whenever it moves in the list.
        return position;
    }
}
