/*
 * Stores search filter settings as plain fields, and nothing in this class applies them. The
 * booleans say whether a kind of app is let through and default to false. A new Filter therefore
 * admits no system, ad-carrying, paid or GSF-dependent apps.
 */
package apps.nexthunter.com.model;

/**
 * What a Play search keeps: the chosen category, a minimum rating and download count, and
 * whether system, ad-carrying, paid and GSF-dependent apps are let through.
 */
public class Filter {
    private boolean systemApps;
    private boolean appsWithAds;
    private boolean paidApps;
    private boolean gsfDependentApps;
    /**
     * Null until a category is chosen.
     */
    private String category;
    /**
     * rating and downloads both default to 0, the lowest possible bound, until they are set.
     */
    private float rating;
    private int downloads;

    public boolean isSystemApps() {
        return systemApps;
    }

    public void setSystemApps(boolean systemApps) {
        this.systemApps = systemApps;
    }

    public boolean isAppsWithAds() {
        return appsWithAds;
    }

    public void setAppsWithAds(boolean appsWithAds) {
        this.appsWithAds = appsWithAds;
    }

    public boolean isPaidApps() {
        return paidApps;
    }

    public void setPaidApps(boolean paidApps) {
        this.paidApps = paidApps;
    }

    public boolean isGsfDependentApps() {
        return gsfDependentApps;
    }

    public void setGsfDependentApps(boolean gsfDependentApps) {
        this.gsfDependentApps = gsfDependentApps;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public int getDownloads() {
        return downloads;
    }

    public void setDownloads(int downloads) {
        this.downloads = downloads;
    }
}
