/*
 * Holds one app version from the server and can cross screens in a Bundle. The Parcel constructor
 * and writeToParcel must handle the fields in the same order and with the same types: two longs, a
 * double, then five strings. If the two differ, every value read after the mismatch comes back
 * misaligned. CREATOR is what Android uses to rebuild single instances and arrays from a Parcel.
 */
package apps.nexthunter.com.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One version of an app from the details reply; Parcelable so the version list can go to
 * FragmentVersion in its arguments.
 */
public class Version implements Parcelable {
    private long id;
    private long app_id;
    /**
     * A double here, while App and Installed use an int version code, so a fractional value from
     * the server is kept.
     */
    private double version_code;
    private String version_name;
    private String version_slug;
    /**
     * Text shown as received, unlike App's size, which is a byte count.
     */
    private String size;
    private String created_at;
    private String change_log;

    /**
     * Needed so an instance can be built empty and then filled through the setters.
     */
    public Version() {
    }

    /**
     * Reads in writeToParcel's order.
     */
    protected Version(Parcel in) {
        id = in.readLong();
        app_id = in.readLong();
        version_code = in.readDouble();
        version_name = in.readString();
        version_slug = in.readString();
        size = in.readString();
        created_at = in.readString();
        change_log = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write matches one read in the Parcel constructor. A new field needs a line in both
        // methods at the same position.
        dest.writeLong(id);
        dest.writeLong(app_id);
        dest.writeDouble(version_code);
        dest.writeString(version_name);
        dest.writeString(version_slug);
        dest.writeString(size);
        dest.writeString(created_at);
        dest.writeString(change_log);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Android looks up a public static field named CREATOR on every Parcelable, so this field must
     * keep that name.
     */
    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            // Returns an array of nulls, which the Parcel machinery then fills.
            return new Version[size];
        }
    };

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setApp_id(long app_id) {
        this.app_id = app_id;
    }

    public double getVersion_code() {
        return version_code;
    }

    public void setVersion_code(double version_code) {
        this.version_code = version_code;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setVersion_slug(String version_slug) {
        this.version_slug = version_slug;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getChange_log() {
        return change_log;
    }

    public void setChange_log(String change_log) {
        this.change_log = change_log;
    }
}
