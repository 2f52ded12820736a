/*
 * Has only getters, so every value comes from whatever fills the fields. realsize is kept as text
 * and shown as received.
 */
package apps.nexthunter.com.model;

/**
 * One row of an Apptoide list: name, icon and size as text.
 */
public class ApptoideItem {
    private String name;
    private String thumb;
    private String realsize;

    public String getName() {
        return name;
    }

    public String getThumb() {
        return thumb;
    }

    public String getRealsize() {
        return realsize;
    }
}
