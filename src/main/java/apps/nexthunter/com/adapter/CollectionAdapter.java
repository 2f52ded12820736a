/*
 * Displays Appvn collections as cards with a cover image and title. Card taps go through a
 * per-holder OnclickItemCollection to the fragment's OnclickItemAppvn callback, carrying the
 * holder's stored position. Covers load through the caller's Glide RequestManager, with the
 * no-image drawable used as both placeholder and fallback. As ComponentCallbacks2, the adapter
 * destroys that request manager on any memory-trim call.
 */
package apps.nexthunter.com.adapter;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.fragment.CollectionsFragment;
import apps.nexthunter.com.model.Appvn;
import apps.nexthunter.com.task.LoadImageTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.WeakHashMap;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> implements ComponentCallbacks2 {

    private static WeakHashMap<Integer, LoadImageTask> tasks = new WeakHashMap<>();
    private ArrayList<Appvn> appvns;
    private RequestManager requestManager;
    private Typeface medium;
    private View view;
    private CollectionsFragment.OnclickItemAppvn onclickItemAppvn;
    private int pos = 0;

    public CollectionAdapter(Typeface medium, RequestManager requestManager, ArrayList<Appvn> appvns,
                             Context context, CollectionsFragment.OnclickItemAppvn onclickItemAppvn) {
        this.appvns = appvns;
        this.medium = medium;
        this.requestManager = requestManager;
        this.onclickItemAppvn = onclickItemAppvn;
    }

    @Override
    public CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_appvn_collection, parent, false);
        // Each holder gets its own relay that reads onclickItemAppvn when the click happens,
        // passing through the position stored at bind time.
        return new CollectionViewHolder(view, new OnclickItemCollection() {
            @Override
            public void onClickItemCollection(int position) {
                onclickItemAppvn.onClickItemAppvn(position);
            }
        });
    }

    @Override
    public void onViewRecycled(CollectionViewHolder holder) {
        super.onViewRecycled(holder);

    }

    @Override
    public void onBindViewHolder(CollectionViewHolder holder, final int position) {
        // Reached only with a non-null list, since getItemCount reports zero rows when appvns is
        // null.
        final Appvn appvn = appvns.get(position);
        drawIcon(holder.imgThumb, appvn);
        holder.tvName.setTypeface(medium);
        holder.tvName.setText(appvn.getTitle());
        // Saved for the card click listener and overwritten each time a recycled holder is
        // rebound.
        holder.position = position;
    }

    private void drawIcon(ImageView img, Appvn item) {
        // No load starts for an empty cover URL; the ImageView's earlier load is cleared and it
        // shows the no-image drawable.
        if (!TextUtils.isEmpty(item.getImage_cover())) {
            // DiskCacheStrategy.SOURCE stores the originally downloaded image data on disk rather
            // than resized copies.
            requestManager.load(item.getImage_cover())
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(R.drawable.no_image)
                    .into(img);

        } else {
            // Clearing comes before setImageResource so that a load still pending from an earlier
            // bind cannot finish later and replace the fallback drawable.
            Glide.clear(img);
            img.setImageResource(R.drawable.no_image);
        }
    }


    @Override
    public int getItemCount() {
        return appvns == null ? 0 : appvns.size();
    }

    @Override
    public void onTrimMemory(int level) {
        // Every trim level, whatever its value, calls onDestroy on the caller-supplied
        // RequestManager, which cancels that manager's in-progress requests and clears its
        // completed ones.
        requestManager.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void onLowMemory() {

    }

    public interface OnclickItemCollection {
        void onClickItemCollection(int position);
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {

        ImageView imgMore;
        ImageView imgThumb;
        TextView tvName;
        private int position;
        CardView cardView;

        private OnclickItemCollection onclickItemCollection;

        public CollectionViewHolder(View view, OnclickItemCollection onclickItemCollection) {
            super(view);
            this.onclickItemCollection = onclickItemCollection;
            imgThumb = view.findViewById(R.id.imgThumb);
            tvName = view.findViewById(R.id.tvName);
            cardView = view.findViewById(R.id.card);
            // Only the card view listens for taps, not the whole inflated row.
            cardView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Sends the position saved by the last onBindViewHolder for this holder.
            onclickItemCollection.onClickItemCollection(position);
        }
    }
}
