/*
 * Reads an update-check reply from JSON into fixed fields. optString and optBoolean do not throw:
 * a missing key gives an empty string or false, so an empty object means no update and no forced
 * update.
 */
package com.miveren.qixin.module.model;

import org.json.JSONObject;

public class VersionBean {
    private final String current_version;
    private final String title;
    private final String desc;
    private final String link;
    private final boolean update;
    private final boolean force;

    public VersionBean(JSONObject json) {
        current_version = json.optString("current_version");
        title = json.optString("title");
        desc = json.optString("desc");
        link = json.optString("link");
        update = json.optBoolean("update");
        force = json.optBoolean("force");
    }

    public boolean isUpdate() {
        return update;
    }

    public boolean isForce() {
        return force;
    }

    public String updateTitle() {
        return title;
    }

    public String updateDesctipt() {
        return desc;
    }

    public String downloadUrl() {
        return link;
    }

    public String getCurrent_version() {
        return current_version;
    }
}
