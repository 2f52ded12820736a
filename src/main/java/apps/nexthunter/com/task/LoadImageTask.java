/*
 * doInBackground reads only urls[0] and passes the decoded bitmap, or null, to onPostExecute.
 * onPostExecute runs on the main thread and uses the view only if it has not been collected.
 */
package apps.nexthunter.com.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;

/**
 * Loads a picture from a URL off the main thread and shows it in an ImageView, if the view is
 * still there. A picture that cannot be read leaves the view as it was.
 */
public class LoadImageTask extends AsyncTask<String, Void, Bitmap> {
    /**
     * Held weakly so a running download does not keep a closed screen's view in memory. get()
     * returns null once the view has been collected.
     */
    private final WeakReference<ImageView> imageView;

    public LoadImageTask(ImageView imageView) {
        this.imageView = new WeakReference<>(imageView);
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try (InputStream in = new URL(urls[0]).openStream()) {
            // decodeStream returns null for data it cannot decode, and the IOException path also
            // returns null. onPostExecute treats both cases the same way.
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView view = imageView.get();
        if (bitmap != null && view != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
