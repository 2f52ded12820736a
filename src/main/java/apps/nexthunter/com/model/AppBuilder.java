/*
 * Converts one Play Store DocV2 into an App. It copies the doc id, title and version fields, and
 * takes the offer type from the first offer if one exists. It then walks the image list once,
 * keeping the last icon and every screenshot in document order and skipping other image types.
 */
package apps.nexthunter.com.model;

import com.github.lordator.playstoreapi.DocV2;
import com.github.lordator.playstoreapi.Image;

import java.util.ArrayList;
import java.util.List;

/**
 * Maps a Play Store API document onto the app's own App model.
 */
public class AppBuilder {
    /**
     * Image type codes that build compares against Image.getImageType. Images of any other type
     * are ignored.
     */
    private static final int IMAGE_SCREENSHOT = 1;
    private static final int IMAGE_ICON = 4;

    public static App build(DocV2 details) {
        App app = new App();
        app.setPackageName(details.getDocid());
        app.setDisplayName(details.getTitle());
        app.setVersionCode(details.getDetails().getAppDetails().getVersionCode());
        app.setVersionName(details.getDetails().getAppDetails().getVersionString());
        // getOffer(0) needs at least one offer. Without an offer, offerType keeps its default of
        // 0.
        if (details.getOfferCount() > 0) {
            app.setOfferType(details.getOffer(0).getOfferType());
        }
        // The icon source is never null, so lists can read its URL; without an icon image it
        // holds null.
        String iconUrl = null;
        List<String> screenshotUrls = new ArrayList<>();
        for (Image image : details.getImageList()) {
            if (image.getImageType() == IMAGE_ICON) {
                // A later icon image overwrites an earlier one, so the last icon in the list is
                // the one kept.
                iconUrl = image.getImageUrl();
            } else if (image.getImageType() == IMAGE_SCREENSHOT) {
                screenshotUrls.add(image.getImageUrl());
            }
        }
        app.setIconInfo(new App.ImageSource(iconUrl));
        // Holds the screenshot URLs in the order they appear in the document, and is empty when
        // there are none.
        app.setScreenshotUrls(screenshotUrls);
        return app;
    }
}
