/*
 * Holds one app's detail reply: its ids, title, package, cover image, description, type and
 * screenshots. The versions are Version objects, which are Parcelable, so the list can be passed
 * to another screen. Nothing fills in defaults, so each field is null or 0 until its setter runs.
 */
package apps.nexthunter.com.model;

import java.util.List;

/**
 * The details of one app from the app's own server (or from the Apptoide detail call), with its
 * versions, newest first.
 */
public class DetailApp {
    private long id;
    private int category_id;
    private long author_id;
    private String title;
    private String package_name;
    private String image_cover;
    private String description;
    private String app_slug;
    private String author_name;
    private String riquirement;
    /**
     * Kept as text as the server sends it, not parsed.
     */
    private String created_at;
    private String app_type;
    /**
     * An array rather than a List. It is null until set, and the getter returns the stored array
     * itself.
     */
    private String[] screen_shot;
    /**
     * setVersions stores the list as given and nothing here sorts it. The newest-first order
     * therefore depends entirely on the caller.
     */
    private List<Version> versions;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setAuthor_id(long author_id) {
        this.author_id = author_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getImage_cover() {
        return image_cover;
    }

    public void setImage_cover(String image_cover) {
        this.image_cover = image_cover;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setApp_slug(String app_slug) {
        this.app_slug = app_slug;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public void setRiquirement(String riquirement) {
        this.riquirement = riquirement;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getApp_type() {
        return app_type;
    }

    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public String[] getScreen_shot() {
        return screen_shot;
    }

    public void setScreen_shot(String[] screen_shot) {
        this.screen_shot = screen_shot;
    }

    public List<Version> getVersions() {
        return versions;
    }

    public void setVersions(List<Version> versions) {
        this.versions = versions;
    }
}
