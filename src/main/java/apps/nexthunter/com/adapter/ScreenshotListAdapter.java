/*
 * Shows an array of screenshot URLs in a RecyclerView and loads each one into an image_item view
 * with Glide. A tap on an image goes from the holder to its OnClickItem and then on to the
 * OnItemClickScreen passed to the constructor, carrying the position stored at bind time.
 */
package apps.nexthunter.com.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.callback.OnItemClickScreen;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ScreenshotListAdapter extends RecyclerView.Adapter<ScreenshotListAdapter.ScreenshotViewHolder> {

    private RequestManager requestManager;
    private OnItemClickScreen onItemClickScreen;
    private String[] images;

    public ScreenshotListAdapter(String[] images, RequestManager requestManager, OnItemClickScreen onItemClickScreen){
        this.images = images;
        this.onItemClickScreen = onItemClickScreen;
        this.requestManager = requestManager;
    }

    @NonNull
    @Override
    public ScreenshotViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.image_item, null);
        // This inner callback only bridges the holder's own interface to the outer
        // OnItemClickScreen.
        return new ScreenshotViewHolder(v, new OnClickItem() {
            @Override
            public void onClickItem(int pos) {
                onItemClickScreen.onItemClickScreen(pos);
            }
        });
    }

    @Override
    public void onBindViewHolder(@NonNull final ScreenshotViewHolder holder, int i) {

        // SOURCE caches the downloaded original, so an item scrolled back into view can reuse that
        // data instead of fetching the URL again.
        requestManager.load(images[i])
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        // The scale type switches to center-crop only once an image is ready, so
                        // the layout's own scale type applies until then.
                        holder.imgFullscreen.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        // Returning false still lets Glide place the image in the view.
                        return false;
                    }
                }).into(holder.imgFullscreen);

        // onClick reads this position at tap time, so it must be set on each bind.
        holder.mPos = i;
    }

    @Override
    public int getItemCount() {
        // The array must not be null, since its length is the item count.
        return images.length;
    }

    public class ScreenshotViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private ImageView imgFullscreen;

        private int mPos;
        private OnClickItem onClickItem;

        public ScreenshotViewHolder(View v, OnClickItem onClickItem) {
            super(v);

            this.onClickItem = onClickItem;

            imgFullscreen = v.findViewById(R.id.imgFullscreen);
            // Only the image view listens, so taps on the rest of the item view report nothing.
            imgFullscreen.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onClickItem.onClickItem(mPos);
        }
    }

    public interface OnClickItem{
        void onClickItem(int pos);
    }
}
