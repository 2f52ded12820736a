/*
 * Holds one app's data. AppBuilder fills it from a Play document, and GeneralDetails reads the
 * name, package, version, size, installed flag and icon from it to draw the badge. No setter
 * checks its input, so each value is whatever the last caller set.
 */
package apps.nexthunter.com.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One app as the Play details and search give it, or, with isAppvn set, one of the app's own
 * server records carried in appvn.
 */
public class App {
    private String packageName;
    private String displayName;
    private String versionName;
    private int versionCode;
    /**
     * Stays 0 when the Play document has no offer, because AppBuilder sets it only from the first
     * offer.
     */
    private int offerType;
    /**
     * 0 means unknown, and GeneralDetails hides the size in that case.
     */
    private long size;
    /**
     * AppBuilder does not set this flag, so it stays false until a caller sets it.
     */
    private boolean installed;
    /**
     * AppBuilder always stores a non-null ImageSource. An App filled in another way may hold null
     * here, which GeneralDetails.draw checks for.
     */
    private ImageSource iconInfo;
    /**
     * Starts empty. setScreenshotUrls stores the list it is given as the field itself, without
     * copying it.
     */
    private List<String> screenshotUrls = new ArrayList<>();
    private Appvn appvn;
    private boolean isAppvn;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getOfferType() {
        return offerType;
    }

    public void setOfferType(int offerType) {
        this.offerType = offerType;
    }

    /**
     * In bytes.
     */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    public ImageSource getIconInfo() {
        return iconInfo;
    }

    public void setIconInfo(ImageSource iconInfo) {
        this.iconInfo = iconInfo;
    }

    /**
     * Never null; empty when the app has no screenshots.
     */
    public List<String> getScreenshotUrls() {
        return screenshotUrls;
    }

    public void setScreenshotUrls(List<String> screenshotUrls) {
        this.screenshotUrls = screenshotUrls;
    }

    public Appvn getAppvn() {
        return appvn;
    }

    public void setAppvn(Appvn appvn) {
        this.appvn = appvn;
    }

    public boolean isAppvn() {
        return isAppvn;
    }

    /**
     * This boolean overload sets only the isAppvn flag. The Appvn overload sets only the record,
     * and neither one changes the other.
     */
    public void setAppvn(boolean isAppvn) {
        this.isAppvn = isAppvn;
    }

    /**
     * Where an image (the icon) is loaded from.
     */
    public static class ImageSource {
        /**
         * The field is final, so to change an icon a new ImageSource must be set.
         */
        private final String url;

        public ImageSource(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
