/*
 * Draws the details screen's panels from one App in a fixed order: general details, wishlist,
 * permissions, then screenshots. Each panel is built fresh and drawn at once, and none is kept.
 */
package apps.nexthunter.com.fragment.details;

import apps.nexthunter.com.DetailsActivity;
import apps.nexthunter.com.fragment.Abstract;
import apps.nexthunter.com.model.App;

/**
 * Every panel of the details screen drawn from the Play details.
 */
public class AllFragments extends Abstract {

    public AllFragments(DetailsActivity activity, App app) {
        super(activity, app);
    }

    @Override
    public void draw() {
        new GeneralDetails(activity, app).draw();
        new Wishlist(activity, app).draw();
        new Permissions(activity, app).draw();
        new Screenshot((DetailsActivity) activity, app).draw();
    }
}
