package com.branoro.api.model;

import java.io.Serializable;

/**
 * Details of the latest app release: where to download it.
 */
public class AppInfo implements Serializable {
    private String downloadURL;

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    @Override
    public String toString() {
        return "AppInfo{downloadURL=" + downloadURL + "}";
    }
}
