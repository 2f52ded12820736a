/*
 * Holds one ad or banner record: id, icon, title, sort order, description, three banner image
 * fields, download link, page position, view total, type and campain. The class is Parcelable so
 * it can move between Android components. The Parcel constructor and writeToParcel must keep the
 * same sequence. That sequence differs from the field declaration order, with total_view and type
 * coming before position_page.
 */
package apps.nexthunter.com.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Banner implements Parcelable {
    /**
     * This is an int here, while Appvn stores id_ads as a long. Copying from Banner to Appvn
     * widens the value without loss.
     */
    private int id_ads;
    private String icon;
    private String title;
    private int order;
    private String description;
    private String full_banner;
    private String small_banner;
    private String cover_banner;
    private String link_download_app;
    private String position_page;
    private int total_view;
    private String type;
    private String campain;
    public Banner() {
    }

    /**
     * Reads values in the exact sequence writeToParcel writes them. Any change to one method has
     * to be mirrored in the other, or every later value lands in the wrong field.
     */
    protected Banner(Parcel in) {
        id_ads = in.readInt();
        icon = in.readString();
        title = in.readString();
        order = in.readInt();
        description = in.readString();
        full_banner = in.readString();
        small_banner = in.readString();
        cover_banner = in.readString();
        link_download_app = in.readString();
        total_view = in.readInt();
        type = in.readString();
        position_page = in.readString();
        campain = in.readString();
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Three ints and ten strings, written in the order the Parcel constructor reads them back.
     * Null strings are allowed and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id_ads);
        dest.writeString(icon);
        dest.writeString(title);
        dest.writeInt(order);
        dest.writeString(description);
        dest.writeString(full_banner);
        dest.writeString(small_banner);
        dest.writeString(cover_banner);
        dest.writeString(link_download_app);
        dest.writeInt(total_view);
        dest.writeString(type);
        dest.writeString(position_page);
        dest.writeString(campain);
    }

    /**
     * Android uses this static CREATOR to rebuild Banner objects and arrays. Each object goes
     * through the Parcel constructor.
     */
    public static final Creator<Banner> CREATOR = new Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel in) {
            return new Banner(in);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };

    public int getId_ads() {
        return id_ads;
    }

    public void setId_ads(int id_ads) {
        this.id_ads = id_ads;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getFull_banner() {
        return full_banner;
    }

    public void setFull_banner(String full_banner) {
        this.full_banner = full_banner;
    }

    public String getSmall_banner() {
        return small_banner;
    }

    public void setSmall_banner(String small_banner) {
        this.small_banner = small_banner;
    }

    public String getCover_banner() {
        return cover_banner;
    }

    public void setCover_banner(String cover_banner) {
        this.cover_banner = cover_banner;
    }

    public String getLink_download_app() {
        return link_download_app;
    }

    public void setLink_download_app(String link_download_app) {
        this.link_download_app = link_download_app;
    }

    public void setPosition_page(String position_page) {
        this.position_page = position_page;
    }

    public String getPosition_page() {
        return position_page;
    }

    public int getTotal_view() {
        return total_view;
    }

    public void setTotal_view(int total_view) {
        this.total_view = total_view;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCampain() {
        return campain;
    }

    public void setCampain(String campain) {
        this.campain = campain;
    }
}
