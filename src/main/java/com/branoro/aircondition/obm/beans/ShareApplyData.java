/*
 * Carries a device-sharing request as a Parcelable. It holds the user's account and ID, a first
 * message in tips, and the device's description, name, type, ID, deviceSN and subtype, all as
 * Strings. writeToParcel and the Parcel constructor move the nine fields in the same fixed order.
 * CREATOR lets the platform rebuild objects from a Parcel, and plain getters and setters expose
 * every field.
 */
package com.branoro.aircondition.obm.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareApplyData implements Parcelable {

    private String userAccount;
    private String userID;
    //发送给被分享者第一句消息
    private String tips;
    private String deviceDes;
    private String deviceName;
    private String deviceType;
    private String deviceID;
    private String deviceSN;
    private String deviceSubType;

    public ShareApplyData() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A field added, removed or moved
     * in one place must change in the other, or every later field lands in the wrong slot.
     */
    protected ShareApplyData(Parcel in) {
        userAccount = in.readString();
        userID = in.readString();
        tips = in.readString();
        deviceDes = in.readString();
        deviceName = in.readString();
        deviceType = in.readString();
        deviceID = in.readString();
        deviceSN = in.readString();
        deviceSubType = in.readString();
    }

    /**
     * The platform finds this field by the name CREATOR when unparceling; newArray only allocates
     * an empty array of the given size.
     */
    public static final Creator<ShareApplyData> CREATOR = new Creator<ShareApplyData>() {
        @Override
        public ShareApplyData createFromParcel(Parcel in) {
            return new ShareApplyData(in);
        }

        @Override
        public ShareApplyData[] newArray(int size) {
            return new ShareApplyData[size];
        }
    };

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getDeviceDes() {
        return deviceDes;
    }

    public void setDeviceDes(String deviceDes) {
        this.deviceDes = deviceDes;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getDeviceSubType() {
        return deviceSubType;
    }

    public void setDeviceSubType(String deviceSubType) {
        this.deviceSubType = deviceSubType;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString gives null back, so unset fields survive the
        // round trip.
        dest.writeString(userAccount);
        dest.writeString(userID);
        dest.writeString(tips);
        dest.writeString(deviceDes);
        dest.writeString(deviceName);
        dest.writeString(deviceType);
        dest.writeString(deviceID);
        dest.writeString(deviceSN);
        dest.writeString(deviceSubType);
    }

    @Override
    public String toString() {
        return "ShareApplyData{" +
                "userAccount='" + userAccount + '\'' +
                ", userID='" + userID + '\'' +
                ", tips='" + tips + '\'' +
                ", deviceDes='" + deviceDes + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceType='" + deviceType + '\'' +
                ", deviceID='" + deviceID + '\'' +
                ", deviceSN='" + deviceSN + '\'' +
                ", deviceSubType='" + deviceSubType + '\'' +
                '}';
    }
}
