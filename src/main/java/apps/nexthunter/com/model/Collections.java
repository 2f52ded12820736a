/*
 * Plain holder for a named group of Appvn entries, with an id and the name_en and name_vi strings.
 * It is not Parcelable.
 */
package apps.nexthunter.com.model;

import java.util.ArrayList;

public class Collections {
    private long id;
    private String name_en;
    private String name_vi;
    private ArrayList<Appvn> apps;

    public void setId(long id) {
        this.id = id;
    }

    public void setName_vi(String name_vi) {
        this.name_vi = name_vi;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getApps.
     */
    public void setApps(ArrayList<Appvn> apps) {
        this.apps = apps;
    }

    public void setName_en(String name_en) {
        this.name_en = name_en;
    }

    public long getId() {
        return id;
    }

    public String getName_vi() {
        return name_vi;
    }

    public ArrayList<Appvn> getApps() {
        return apps;
    }

    public String getName_en() {
        return name_en;
    }
}
