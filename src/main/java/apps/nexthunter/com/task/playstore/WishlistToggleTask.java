/*
 * Chooses between add and remove by checking the in-memory YalpStoreApplication.wishlist and makes
 * the matching Play call in the background. It updates that set on the main thread only when the
 * call succeeded.
 */
package apps.nexthunter.com.task.playstore;

import apps.nexthunter.com.YalpStoreApplication;

import com.github.lordator.playstoreapi.GooglePlayAPI;

import java.io.IOException;

/**
 * Adds the package to the Play wishlist, or removes it when it is there already. The result is
 * true when the package is now on the wishlist; the local wishlist follows on the main thread.
 */
public class WishlistToggleTask extends PlayStoreTask<Boolean> {

    protected String packageName;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    protected Boolean getResult(GooglePlayAPI api, String... arguments) throws IOException {
        if (YalpStoreApplication.wishlist.contains(packageName)) {
            api.removeFromWishlist(packageName);
            return false;
        }
        api.addToWishlist(packageName);
        return true;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Null means the Play call threw, so the local set is left as it was.
        if (result == null) {
            return;
        }
        if (result) {
            YalpStoreApplication.wishlist.add(packageName);
        } else {
            YalpStoreApplication.wishlist.remove(packageName);
        }
    }
}
