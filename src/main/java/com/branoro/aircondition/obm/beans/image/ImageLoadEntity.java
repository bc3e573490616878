package com.branoro.aircondition.obm.beans.image;

import android.os.Bundle;

import com.branoro.aircondition.obm.component.adapter.IBaseDiffData;

/**
 * One entry of the feedback form's pictures: either the add tile (no image, status -1) or a picture
 * the user chose, with its file path and its upload state: 0 chosen, 1 uploading, 2 upload failed,
 * 3 uploaded, when url holds the picture's address on the server.
 */
public class ImageLoadEntity implements IBaseDiffData {

    public static final int STATUS_ADD = -1;
    public static final int STATUS_CHOSEN = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_FAILED = 2;
    public static final int STATUS_UPLOADED = 3;

    private final boolean isImage;
    private int loadStatus;
    private String path;
    private String url;

    public ImageLoadEntity(boolean isImage, int loadStatus) {
        this.isImage = isImage;
        this.loadStatus = loadStatus;
    }

    public boolean isImage() {
        return isImage;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getItemSameId() {
        return isImage ? path : null;
    }

    /**
     * Null: a changed entry is drawn again in full.
     */
    @Override
    public Bundle getChangePayload(IBaseDiffData newItem) {
        return null;
    }
}
