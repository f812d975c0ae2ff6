package com.welnevo.nairan.model;

/**
 * One row of the server's update table: which list (id) is at which version, and since when.
 */
public class UpdateRecord {
    private int id;
    private int version;
    private String title;
    private String updateDateTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUpdateDateTime() {
        return updateDateTime;
    }

    public void setUpdateDateTime(String updateDateTime) {
        this.updateDateTime = updateDateTime;
    }
}
