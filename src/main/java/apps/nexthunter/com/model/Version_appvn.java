/*
 * Holds one downloadable version. toString returns version_name, so a list adapter that labels
 * rows with toString shows the version name. Only the id and name can be read back; the other
 * fields have setters only.
 */
package apps.nexthunter.com.model;

/**
 * One version offered for download in the version list of DetailsActivity.
 */
public class Version_appvn {
    private long id;
    private long app_id;
    private String version_name;
    private String change_log;
    private String package_name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setApp_id(long app_id) {
        this.app_id = app_id;
    }

    public String getVersion_name() {
        return version_name;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setChange_log(String change_log) {
        this.change_log = change_log;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * The row label in the version list: the version name.
     */
    @Override
    public String toString() {
        // Returns null when version_name was never set.
        return version_name;
    }
}
