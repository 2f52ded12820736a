/*
 * Holds one app's catalog fields (ids, slugs, title, cover image, author, size, download link, ad
 * and view fields) and, when built from an installed package, its PackageInfo, version, system
 * flag and requested permissions. Instances come from the no-arg constructor plus setters, from
 * the nested Builder, or from CREATOR reading a Parcel. Parcelable support lets the object travel
 * between Android components. writeToParcel and the Parcel constructor must handle fields in the
 * same order. getInfo combines versionName and apk_size into one localized display line.
 */
package apps.nexthunter.com.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apps.nexthunter.com.R;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class Appvn implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Stays 0 unless a setter, the Builder or a Parcel supplies an id.
     */
    private long app_id = 0;
    private String package_name;
    private int category_id;
    private String app_slug;
    private String title;
    private String image_cover;
    private String author_name;
    private String author_slug;
    private String apk_size;
    /**
     * store and model_style start at 1 for the no-arg and Parcel constructors. The Builder path
     * replaces model_style with the Builder's own value (see Appvn(Builder)).
     */
    private int model_style =1;
    private int store=1;
    private String link_download_app;
    private long id_ads;
    private String title_ads;
    private int app_view;
    private String  banner_type;

    public void setBanner_type(String banner_type) {
        this.banner_type = banner_type;
    }

    public String getBanner_type() {
        return banner_type;
    }

    public void setLink_download_app(String link_download_app) {
        this.link_download_app = link_download_app;
    }

    public void setStore(int store) {
        this.store = store;
    }

    public int getStore() {
        return store;
    }

    public void setApp_view(int app_view) {
        this.app_view = app_view;
    }

    public int getApp_view() {
        return app_view;
    }

    public void setId_ads(long id_ads) {
        this.id_ads = id_ads;
    }

    public void setTitle_ads(String title_ads) {
        this.title_ads = title_ads;
    }

    public long getId_ads() {
        return id_ads;
    }

    public String getLink_download_app() {
        return link_download_app;
    }
    public String getTitle_ads() {
        return title_ads;
    }

    public void setModel_style(int model_style) {
        this.model_style = model_style;
    }

    public int getModel_style() {
        return model_style;
    }

    public void setApk_size(String apk_size) {
        this.apk_size = apk_size;
    }

    public String getApk_size() {
        return apk_size;
    }

    /**
     * Android looks up this static CREATOR to rebuild Appvn objects and arrays from a Parcel. The
     * Parcel constructor does the real work.
     */
    public static final Creator<Appvn> CREATOR = new Creator<Appvn>() {
        @Override
        public Appvn createFromParcel(Parcel in) {
            return new Appvn(in);
        }

        @Override
        public Appvn[] newArray(int size) {
            return new Appvn[size];
        }
    };

    public Appvn() {
    }

    /**
     * A Parcel carries no field names, so values must be read in exactly the order writeToParcel
     * writes them. Adding, removing or moving a field on one side only shifts every later value.
     * store and permissions are not in the stream, so a copy read back keeps their initializer
     * values: store 1 and an empty set.
     */
    protected Appvn(Parcel in) {
        app_id = in.readLong();
        package_name = in.readString();
        category_id = in.readInt();
        app_slug = in.readString();
        title = in.readString();
        image_cover = in.readString();
        author_name = in.readString();
        author_slug = in.readString();
        // Uses PackageInfo's class loader to resolve the nested Parcelable. A null written by
        // writeParcelable reads back as null.
        packageInfo = in.readParcelable(PackageInfo.class.getClassLoader());
        // Booleans travel as one byte, and any nonzero byte means true.
        system = in.readByte() != 0;
        versionName = in.readString();
        versionCode = in.readInt();
        isInstalled = in.readByte() != 0;
        apk_size = in.readString();
        model_style = in.readInt();
        link_download_app = in.readString();
        id_ads = in.readLong();
        title_ads = in.readString();
        banner_type= in.readString();
        app_view=in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(app_id);
        dest.writeString(package_name);
        dest.writeInt(category_id);
        dest.writeString(app_slug);
        dest.writeString(title);
        dest.writeString(image_cover);
        dest.writeString(author_name);
        dest.writeString(author_slug);
        dest.writeParcelable(packageInfo, flags);
        // Writes 1 for true and 0 for false, matching the nonzero test in the Parcel constructor.
        dest.writeByte((byte) (system ? 1 : 0));
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeByte((byte) (isInstalled ? 1 : 0));
        dest.writeString(apk_size);
        dest.writeInt(model_style);
        dest.writeString(link_download_app);
        dest.writeLong(id_ads);
        dest.writeString(title_ads);
        dest.writeString(banner_type);
        dest.writeInt(app_view);
    }

    private PackageInfo packageInfo;
    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }
    private int versionCode;
    private String versionName;
    private boolean isInstalled;
    private boolean system;

    /**
     * Starts as an empty set, so getPermissions returns null only if setPermissions was passed
     * null.
     */
    private Set<String> permissions = new HashSet<>();

    public void setInstalled(boolean isInstalled) {
        this.isInstalled = isInstalled;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public boolean isInstalled() {
        return isInstalled;
    }

    public boolean isSystem() {
        return system;
    }

    /**
     * Keeps the caller's set itself rather than a copy.
     */
    public void setPermissions(Set<String> permissions) {
        this.permissions = permissions;
    }


    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public String getVersionName() {
        // Returns "" for a missing versionName. getInfo reads the field directly, not through this
        // getter.
        return versionName == null ? "" : versionName;
    }

    public long getApp_id() {
        return app_id;
    }

    public void setApp_id(long app_id) {
        this.app_id = app_id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public String getApp_slug() {
        return app_slug;
    }

    public void setApp_slug(String app_slug) {
        this.app_slug = app_slug;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage_cover() {
        return image_cover;
    }

    public void setImage_cover(String image_cover) {
        this.image_cover = image_cover;
    }

    public String getAuthor_name() {
        return author_name;
    }

    public void setAuthor_name(String author_name) {
        this.author_name = author_name;
    }

    public String getAuthor_slug() {
        return author_slug;
    }

    public void setAuthor_slug(String author_slug) {
        this.author_slug = author_slug;
    }

    /**
     * When apk_size is null or empty, the result holds only the version, or is "" when versionName
     * is also empty. Otherwise it holds both. For example, if the version and size strings are
     * "Version" and "Size", versionName "2.1" with no size gives "Version 2.1". The same
     * versionName with apk_size "12 MB" gives "Version 2.1 Size 12 MB".
     */
    public String getInfo(Context context) {
        if (TextUtils.isEmpty(apk_size)) {
            return TextUtils.isEmpty(versionName) ? "" : context.getResources().getString(R.string.version) + " " + versionName ;
        }
        return context.getResources().getString(R.string.version) + " " + versionName + " " + context.getResources().getString(R.string.size) + " " + apk_size;
    }
    /**
     * Collects values through chained setters, then build() copies them into a new Appvn. The
     * constructor can pre-fill install data from a PackageInfo.
     */
    public static class Builder {
        private long app_id;
        private String package_name;
        private int category_id;
        private String app_slug;
        private String title;
        private String image_cover;
        private String author_name;
        private String author_slug;
        private PackageInfo packageInfo;
        private int versionCode;
        private String versionName;
        private boolean isInstalled;
        private boolean system;
        private Set<String> permissions = new HashSet<>();
        private String apk_size;
        private int mModel_style;
        private int mApp_view;
        /**
         * With a null PackageInfo every field keeps its default and isInstalled stays false. With
         * a non-null one the app counts as installed, and version, system flag and permissions are
         * copied from it.
         */
        public Builder(PackageInfo appInfo) {
            if (appInfo != null) {
                 setPackageInfo(appInfo);
                 setVersionName(appInfo.versionName);
                 setVersionCode(appInfo.versionCode);
                 setInstalled(true);
                 // True only when applicationInfo exists and its flags have the FLAG_SYSTEM bit
                 // set. A missing applicationInfo yields false.
                 setSystem(appInfo.applicationInfo != null && (appInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                 if (appInfo.requestedPermissions != null) {
                     // Skipped when requestedPermissions is null, which leaves the empty default
                     // set.
                     setPermissions(Arrays.asList(appInfo.requestedPermissions));
                 }
            }
        }
        public Builder setInstalled(boolean isInstalled) {
            this.isInstalled = isInstalled;
            return this;
        }
        public Builder setAppview(int app_view) {
            this.mApp_view = app_view;
            return this;
        }
        public Builder setModelStyle(int model_style) {
            this.mModel_style = model_style;
            return this;
        }
        public Builder setVersionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }
        public Builder setVersionName(String verisonName) {
            this.versionName = verisonName;
            return this;
        }
        public Builder setPackageInfo(PackageInfo packageInfo) {
            this.packageInfo = packageInfo;
            return this;
        }
        public Builder setPermissions(Collection<String> permissions) {
            // Copying into a new HashSet drops duplicate names and detaches the result from the
            // caller's collection.
            this.permissions = new HashSet<>(permissions);
            return this;
        }

        public boolean isSystem() {
            return system;
        }

        /**
         * Returns void, unlike the other setters, so it cannot sit inside a setter chain.
         */
        public void setSystem(boolean system) {
            this.system = system;
        }

        public Builder setApp_id(long app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder setApkSize(String apk_size) {
            this.apk_size = apk_size;
            return this;
        }
        public Builder setPackage_name(String package_name) {
            this.package_name = package_name;
            return this;
        }

        public Builder setCategory_id(int category_id) {
            this.category_id = category_id;
            return this;
        }

        public Builder setApp_slug(String app_slug) {
            this.app_slug = app_slug;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setImage_cover(String image_cover) {
            this.image_cover = image_cover;
            return this;
        }

        public Builder setAuthor_name(String author_name) {
            this.author_name = author_name;
            return this;
        }

        public Builder setAuthor_slug(String author_slug) {
            this.author_slug = author_slug;
            return this;
        }

        public Appvn build() {
            return new Appvn(this);
        }
    }
    /**
     * Copies every Builder field except store, link_download_app, id_ads, title_ads and
     * banner_type, which keep their Appvn defaults.
     */
    public Appvn(Builder builder) {
        app_id = builder.app_id;
        package_name = builder.package_name;
        category_id = builder.category_id;
        app_slug = builder.app_slug;
        title = builder.title;
        image_cover = builder.image_cover;
        author_name = builder.author_name;
        author_slug = builder.author_slug;
        packageInfo=builder.packageInfo;
        versionCode=builder.versionCode;
        versionName=builder.versionName;
        system=builder.system;
        isInstalled=builder.isInstalled;
        // The built object and the Builder share this one set instance.
        permissions=builder.permissions;
        apk_size=builder.apk_size;
        // The Builder's mModel_style is 0 unless setModelStyle was called. A built Appvn therefore
        // gets 0 here rather than the field initializer's 1.
        model_style=builder.mModel_style;
        app_view=builder.mApp_view;
    }
}
