/*
 * Pages through a list of image URLs in a ViewPager, inflating one image_item page per position
 * and loading it with Glide while a spinner runs. Tapping a page opens FullscreenImageActivity at
 * that index, with or without the URL list depending on isAppvn. The pager creates and removes
 * pages through instantiateItem and destroyItem, and the page view itself serves as the pager's
 * key object.
 */
package apps.nexthunter.com.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import apps.nexthunter.com.FullscreenImageActivity;
import apps.nexthunter.com.R;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.rey.material.widget.ProgressView;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<String> IMAGES;
    /**
     * With 0 a tap sends the image list plus the tapped index, with 1 it sends only the index, and
     * with any other value a tap does nothing.
     */
    private int isAppvn;
    private RequestManager requestManager;

    public ScreenshotAdapter(Context context, RequestManager requestManager, ArrayList<String> IMAGES, int isAppvn) {
        this.context = context;
        this.IMAGES = IMAGES;
        this.isAppvn = isAppvn;
        this.requestManager = requestManager;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be cast and removed
        // directly.
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return IMAGES.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View imageLayout = inflater.inflate(R.layout.image_item, container, false);

        final ProgressView loading = imageLayout.findViewById(R.id.loading_view);
        loading.start();

        ImageView imgFullscreen = imageLayout.findViewById(R.id.imgFullscreen);

        requestManager.load(IMAGES.get(position)).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                // Returning false leaves the failure to Glide's default handling.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // The spinner is stopped here, once the resource is ready. Returning false still
                // lets Glide set the image on the view.
                loading.stop();
                return false;
            }
        }).into(imgFullscreen);


        imageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (isAppvn == 0) {
                    Intent intent = new Intent(context, FullscreenImageActivity.class);
                    // The cast holds because the constructor only accepts an ArrayList.
                    intent.putStringArrayListExtra("images", (ArrayList<String>) IMAGES);
                    intent.putExtra("INTENT_SCREENSHOT_NUMBER", position);

                    context.startActivity(intent);
                }
                else if (isAppvn == 1){

                    Intent intent = new Intent(context, FullscreenImageActivity.class);
                    intent.putExtra("INTENT_SCREENSHOT_NUMBER", position);

                    context.startActivity(intent);
                }
            }
        });

        container.addView(imageLayout, 0);
        return imageLayout;
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page and its key are the same object, so equality matches each page to its key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // Returning null means no adapter state is kept across recreation, and restoreState
        // ignores whatever it is given.
        return null;
    }
}
