package com.branoro.aircondition.obm.config.fragment;

/**
 * The process-wide store of the network set-up screens: the one DeviceConfigBean they all fill in
 * (Content.mNetBean is the same object).
 */
public class DataBase {

    private static final DataBase INSTANCE = new DataBase();

    private final DeviceConfigBean mDeviceConfigBean = new DeviceConfigBean();

    public static DataBase getInstance() {
        return INSTANCE;
    }

    public DeviceConfigBean getDeviceConfigBean() {
        return mDeviceConfigBean;
    }
}
