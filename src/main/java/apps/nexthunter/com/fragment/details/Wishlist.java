/*
 * Draws the wishlist toggle button on the details screen. draw hides it for installed apps, and
 * drawAppvn hides it when the caller asks. Otherwise the icon shows whether the package is in
 * YalpStoreApplication.wishlist, and a long press opens WishlistActivity. A tap detaches its own
 * click listener and starts a toggle task. When that task finishes, initWishlistButton runs again,
 * which re-reads the wishlist, redraws the icon and restores the listener.
 */
package apps.nexthunter.com.fragment.details;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import apps.nexthunter.com.R;
import apps.nexthunter.com.WishlistActivity;
import apps.nexthunter.com.YalpStoreActivity;
import apps.nexthunter.com.YalpStoreApplication;
import apps.nexthunter.com.fragment.Abstract;
import apps.nexthunter.com.model.App;
import apps.nexthunter.com.task.playstore.WishlistToggleTask;

public class Wishlist extends Abstract {

    public Wishlist(YalpStoreActivity activity, App app) {
        super(activity, app);
    }

    public Wishlist(YalpStoreActivity activity) {
        super(activity);
    }

    /**
     * Works like draw, but takes the hide decision and package name from the caller instead of
     * from app.
     */
    public void drawAppvn(boolean hide, String packageName) {
        ImageView wishListButton = activity.findViewById(R.id.wishlist);
        if (hide) {
            wishListButton.setVisibility(View.GONE);
        } else {
            initWishlistButton(activity, packageName);
            wishListButton.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    activity.startActivity(new Intent(activity, WishlistActivity.class));
                    return true;
                }
            });
        }
    }

    @Override
    public void draw() {
        ImageView wishListButton = activity.findViewById(R.id.wishlist);
        if (app.isInstalled()) {
            wishListButton.setVisibility(View.GONE);
        } else {
            initWishlistButton(activity, app.getPackageName());
            wishListButton.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    activity.startActivity(new Intent(activity, WishlistActivity.class));
                    return true;
                }
            });
        }
    }

    private static void initWishlistButton(final YalpStoreActivity activity, final String packageName) {
        ImageView wishListButton = activity.findViewById(R.id.wishlist);
        // Visibility is forced back to VISIBLE because the button may have been hidden by an
        // earlier draw.
        wishListButton.setVisibility(View.VISIBLE);
        // The icon reflects membership at the moment of drawing: a tick if the package is
        // wishlisted, a plus otherwise.
        wishListButton.setImageResource(YalpStoreApplication.wishlist.contains(packageName) ? R.drawable.ic_wishlist_tick
                : R.drawable.ic_wishlist_plus);
        wishListButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Removing the listener stops repeated taps from starting more toggle tasks while
                // one is running. onPostExecute reattaches it.
                v.setOnClickListener(null);
                DetailsWishlistToggleTask task = new DetailsWishlistToggleTask(activity);
                task.setPackageName(packageName);
                // The package goes in through setPackageName, so execute gets an empty argument
                // array.
                task.execute(new String[0]);
            }
        });
    }

    private static class DetailsWishlistToggleTask extends WishlistToggleTask {
        public DetailsWishlistToggleTask(YalpStoreActivity activity) {
            // The context is always the YalpStoreActivity given here, which is what makes the cast
            // in onPostExecute hold.
            setContext(activity);
        }

        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Rebuilding the button after super has run makes the icon match the wishlist as it
            // now stands and restores the click listener.
            initWishlistButton((YalpStoreActivity) this.context, this.packageName);
        }
    }
}
