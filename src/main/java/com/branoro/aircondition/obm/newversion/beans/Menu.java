/*
 * Describes one menu entry: a type string, an integer id, tag text, an on flag, an enabled flag
 * and a link to the Device it acts on. Status reads and writes go through that device; with no
 * device linked, reads return null and writes do nothing. Parcel support carries the five plain
 * fields in a fixed order. The device is not written, so a menu rebuilt from a parcel has no
 * device and getStatus returns null until setDevice is called.
 */
package com.branoro.aircondition.obm.newversion.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.branoro.api.command.DeviceStatus;

public class Menu implements Parcelable {

    private boolean isOn = false;

    private boolean isOnEnable = true;

    private String typeStr;
    private int id;
    public String tagTxt;
    private Device mDevice;

    public Menu() {
    }

    /**
     * Reads in the exact order writeToParcel writes: typeStr, id, tagTxt, then the two flags as
     * bytes. A change on one side needs the same change on the other.
     */
    protected Menu(Parcel in) {
        typeStr = in.readString();
        id = in.readInt();
        tagTxt = in.readString();
        isOn = in.readByte() != 0;
        isOnEnable = in.readByte() != 0;
    }

    public static final Creator<Menu> CREATOR = new Creator<Menu>() {
        @Override
        public Menu createFromParcel(Parcel in) {
            return new Menu(in);
        }

        @Override
        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int resId) {
        this.id = resId;
    }

    public String getTagTxt() {
        return tagTxt;
    }

    public void setTagTxt(String tagTxt) {
        this.tagTxt = tagTxt;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean isOn) {
        this.isOn = isOn;
    }

    public boolean isOnEnable() {
        return isOnEnable;
    }

    public void setOnEnable(boolean isOnEnable) {
        this.isOnEnable = isOnEnable;
    }

    public DeviceStatus getStatus() {
        if (getDevice() != null) {
            // Also returns null when the device holds a status that is not a DeviceStatus.
            if ((getDevice().getStatus() instanceof DeviceStatus)) {
                return (DeviceStatus) getDevice().getStatus();
            }
            return null;
        }else{
            return null;
        }
    }

    public void setStatus(DeviceStatus status) {
        if (getDevice() != null) {
            // Uses the one-argument Device.setStatus, which posts a refresh event but does not
            // call status listeners.
            getDevice().setStatus(status);
        }
    }


    public Device getDevice() {
        return mDevice;
    }

    public void setDevice(Device device) {
        mDevice = device;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(typeStr);
        dest.writeInt(id);
        dest.writeString(tagTxt);
        // Each boolean goes as one byte, 1 or 0, and the parcel constructor reads any non-zero
        // byte back as true.
        dest.writeByte((byte) (isOn ? 1 : 0));
        dest.writeByte((byte) (isOnEnable ? 1 : 0));
    }
}
