/*
 * Shows or hides the details screen's screenshots panel and fills a horizontal RecyclerView with
 * screenshot thumbnails. The URLs come either from a list passed to drawScreenShot or from the
 * app's own list in draw. Both paths set the panel's visibility first. Only when the list is
 * non-empty do they build the gallery: layout manager, divider, fixed size, then an adapter from
 * newAdapter. Tapping a thumbnail opens FullscreenImageActivity with the whole list.
 */
package apps.nexthunter.com.fragment.details;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import apps.nexthunter.com.DetailsActivity;
import apps.nexthunter.com.FullscreenImageActivity;
import apps.nexthunter.com.R;
import apps.nexthunter.com.adapter.ScreenshotListAdapter;
import apps.nexthunter.com.fragment.Abstract;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.widget.DeviderItemDecoration;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class Screenshot extends Abstract {
    /**
     * Set to 1 when drawScreenShot runs and to 0 when draw finds screenshots on the app.
     */
    private int isAppvn = 0;

    public Screenshot(DetailsActivity activity) {
        super(activity);
    }

    public Screenshot(DetailsActivity activity, App app) {
        super(activity, app);
    }

    public void drawScreenShot(ArrayList<String> urls) {
        isAppvn = 1;
        // An empty list leaves the panel GONE and skips building the gallery.
        activity.findViewById(R.id.screenshots_panel).setVisibility(urls.size() > 0 ? View.VISIBLE : View.GONE);
        if (urls.size() > 0) {
            drawGallery(urls);
        }
    }

    private void drawGallery(ArrayList<String> urls) {
        // No views are touched or Glide requests made once the activity is null or closing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RecyclerView rcScreenshot = activity.findViewById(R.id.rcScreenshot);
        rcScreenshot.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rcScreenshot.addItemDecoration(new DeviderItemDecoration(activity.getResources().getDrawable(R.drawable.drawable_line_divider),
                false, false));
        // Thumbnails do not change the list's own size, so fixed size lets layout skip
        // re-measuring the list.
        rcScreenshot.setHasFixedSize(true);
        rcScreenshot.setAdapter(newAdapter(urls));
    }

    @Override
    public void draw() {
        // Unlike drawScreenShot, this reads the URLs from app, so app must be set.
        activity.findViewById(R.id.screenshots_panel).setVisibility(app.getScreenshotUrls().size() > 0 ? View.VISIBLE : View.GONE);
        if (app.getScreenshotUrls().size() > 0) {
            isAppvn = 0;
            drawGallery();
        }
    }

    private void drawGallery() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        RecyclerView rcScreenshot = activity.findViewById(R.id.rcScreenshot);
        rcScreenshot.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        rcScreenshot.addItemDecoration(new DeviderItemDecoration(activity.getResources().getDrawable(R.drawable.drawable_line_divider),
                false, false));
        rcScreenshot.setHasFixedSize(true);
        rcScreenshot.setAdapter(newAdapter(app.getScreenshotUrls()));
    }

    /**
     * A tap opens the screenshots full screen at the one tapped.
     */
    private ScreenshotListAdapter newAdapter(final List<String> urls) {
        return new ScreenshotListAdapter(urls.toArray(new String[0]), Glide.with(activity), new apps.nexthunter.com.callback.OnItemClickScreen() {
            @Override
            public void onItemClickScreen(int pos) {
                Intent intent = new Intent(activity, FullscreenImageActivity.class);
                // The whole list is copied into an ArrayList, not just the tapped URL, so the
                // fullscreen screen can page through every screenshot.
                intent.putStringArrayListExtra("images", new ArrayList<>(urls));
                // pos is passed exactly as the adapter reports it.
                intent.putExtra(FullscreenImageActivity.INTENT_SCREENSHOT_NUMBER, pos);
                activity.startActivity(intent);
            }
        });
    }

    public interface OnItemClickScreen {
        void onItemClickScreen(int position);
    }
}
