/*
 * Holds one category record with a string id, category_name and category_name_vi, a slug, a type,
 * a parent_id and an int order. It is Parcelable, and writeToParcel and the Parcel constructor use
 * one shared field sequence. parent_id and order are declared below CREATOR but are still part of
 * that sequence.
 */
package apps.nexthunter.com.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Category implements Parcelable {
    private String category_name;
    private String category_name_vi;
    private String category_slug;
    /**
     * Both this id and parent_id are Strings, so comparing them needs equals rather than ==.
     */
    private String id;
    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    private String category_type;

    public Category() {
    }

    /**
     * The reading order must mirror writeToParcel exactly: id, the two names, slug, type,
     * parent_id, then order. Reordering only one side shifts every later value into the wrong
     * field.
     */
    protected Category(Parcel in) {
        id = in.readString();
        category_name = in.readString();
        category_name_vi = in.readString();
        category_slug = in.readString();
        category_type = in.readString();
        parent_id = in.readString();
        order = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(category_name);
        dest.writeString(category_name_vi);
        dest.writeString(category_slug);
        dest.writeString(category_type);
        dest.writeString(parent_id);
        dest.writeInt(order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static CREATOR to rebuild categories from a Parcel, including arrays
     * through newArray.
     */
    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    private String parent_id;
    /**
     * Defaults to 0 when never set or read.
     */
    private int order;

    public void setOrder(int order) {
        this.order = order;
    }

    public void setCategory_name(String category_name) {
        this.category_name = category_name;
    }

    public void setCategory_name_vi(String category_name_vi) {
        this.category_name_vi = category_name_vi;
    }

    public void setCategory_slug(String category_slug) {
        this.category_slug = category_slug;
    }

    public void setCategory_type(String category_type) {
        this.category_type = category_type;
    }

    public void setParent_id(String parent_id) {
        this.parent_id = parent_id;
    }

    public int getOrder() {
        return order;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_name_vi() {
        return category_name_vi;
    }

    public String getCategory_slug() {
        return category_slug;
    }

    public String getCategory_type() {
        return category_type;
    }

    public String getParent_id() {
        return parent_id;
    }
}
