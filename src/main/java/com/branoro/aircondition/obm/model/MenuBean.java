package com.branoro.aircondition.obm.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One button of the dehumidifier's function menu: its name, the icons for on and off, whether the
 * function is on, whether it can be pressed now, and the view id the screen's click handling
 * knows it by (R.id.iv_pure ...).
 */
public class MenuBean implements Parcelable {

    private String name;
    private int onIcon;
    private int offIcon;
    private boolean isOn;
    private boolean able = true;
    private int vId;

    public MenuBean(String name, int onIcon, int offIcon, boolean isOn, int vId) {
        this.name = name;
        this.onIcon = onIcon;
        this.offIcon = offIcon;
        this.isOn = isOn;
        this.vId = vId;
    }

    /**
     * Reads in the order writeToParcel writes.
     */
    protected MenuBean(Parcel in) {
        name = in.readString();
        onIcon = in.readInt();
        offIcon = in.readInt();
        isOn = in.readByte() != 0;
        able = in.readByte() != 0;
        vId = in.readInt();
    }

    public static final Creator<MenuBean> CREATOR = new Creator<MenuBean>() {
        @Override
        public MenuBean createFromParcel(Parcel in) {
            return new MenuBean(in);
        }

        @Override
        public MenuBean[] newArray(int size) {
            return new MenuBean[size];
        }
    };

    public String getName() {
        return name;
    }

    /**
     * The icon for the present state.
     */
    public int getIcon() {
        return isOn ? onIcon : offIcon;
    }

    public boolean isOn() {
        return isOn;
    }

    public void setOn(boolean on) {
        isOn = on;
    }

    public boolean isAble() {
        return able;
    }

    public void setAble(boolean able) {
        this.able = able;
    }

    public int getvId() {
        return vId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(onIcon);
        dest.writeInt(offIcon);
        dest.writeByte((byte) (isOn ? 1 : 0));
        dest.writeByte((byte) (able ? 1 : 0));
        dest.writeInt(vId);
    }
}
