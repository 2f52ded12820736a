/*
 * Holds one row of the installed or update list. isCheck and isUpdate are public fields with
 * setters but no getters, so other code reads them directly. The other fields are private with
 * accessors, and versionId has only a setter.
 */
package apps.nexthunter.com.model;

import android.graphics.drawable.Drawable;

/**
 * One row of the installed and update lists: an installed package, or an update the server
 * offers for one (isUpdate, with the server's versionId).
 */
public class Installed {
    /**
     * Ticked in the list for uninstalling.
     */
    public boolean isCheck;
    public boolean isUpdate;
    private String name;
    private String packageName;
    private int versionCode;
    private String versionName;
    private int versionId;
    /**
     * A Drawable loaded by the caller. It is null until setIcon is called.
     */
    private Drawable icon;

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setUpdate(boolean update) {
        isUpdate = update;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }
}
