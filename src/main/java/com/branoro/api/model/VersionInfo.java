package com.branoro.api.model;

import java.io.Serializable;

/**
 * One published app version; the version code is kept as the server's text.
 */
public class VersionInfo implements Serializable {
    private String versionCode;

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }
}
