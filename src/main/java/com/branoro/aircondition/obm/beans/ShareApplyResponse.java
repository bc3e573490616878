/*
 * Carries one answer to a share request between components as a Parcelable. Callers fill it
 * through the setters. writeToParcel flattens the nine strings and then the accept flag, and the
 * Parcel constructor reads them back in the same order. CREATOR lets Android rebuild the object,
 * singly or as an array, on the receiving side.
 */
package com.branoro.aircondition.obm.beans;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The owner's answer to a share request (push event 0x3004), passed in a broadcast to the screen
 * that waits for it: who answered, the device, and whether the request was accepted.
 */
public class ShareApplyResponse implements Parcelable {

    private String ownerAccount;
    private String ownerID;
    private String tips;
    private String deviceDes;
    private String deviceName;
    private String deviceType;
    private String deviceID;
    private String deviceSN;
    private String deviceSubType;
    private boolean accept;

    public ShareApplyResponse() {
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected ShareApplyResponse(Parcel in) {
        ownerAccount = in.readString();
        ownerID = in.readString();
        tips = in.readString();
        deviceDes = in.readString();
        deviceName = in.readString();
        deviceType = in.readString();
        deviceID = in.readString();
        deviceSN = in.readString();
        deviceSubType = in.readString();
        // The boolean travels as one byte; any non-zero byte reads as true, which matches the 1 or
        // 0 that is written.
        accept = in.readByte() != 0;
    }

    /**
     * Android finds this field by name to unparcel the class, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<ShareApplyResponse> CREATOR = new Creator<ShareApplyResponse>() {
        @Override
        public ShareApplyResponse createFromParcel(Parcel in) {
            return new ShareApplyResponse(in);
        }

        @Override
        public ShareApplyResponse[] newArray(int size) {
            return new ShareApplyResponse[size];
        }
    };

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public void setOwnerID(String ownerID) {
        this.ownerID = ownerID;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setDeviceDes(String deviceDes) {
        this.deviceDes = deviceDes;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    public boolean isAccept() {
        return accept;
    }

    public void setAccept(boolean accept) {
        this.accept = accept;
    }

    @Override
    public int describeContents() {
        // 0: the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format: adding, removing or moving a field means changing the Parcel
        // constructor the same way, or every later field is read into the wrong place.
        dest.writeString(ownerAccount);
        dest.writeString(ownerID);
        dest.writeString(tips);
        dest.writeString(deviceDes);
        dest.writeString(deviceName);
        dest.writeString(deviceType);
        dest.writeString(deviceID);
        dest.writeString(deviceSN);
        dest.writeString(deviceSubType);
        dest.writeByte((byte) (accept ? 1 : 0));
    }
}
