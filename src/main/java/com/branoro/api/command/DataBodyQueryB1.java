package com.branoro.api.command;

import com.branoro.bean.base.DeviceBean;

/**
 * A property query (0xB1) body. type holds the frame's command byte; the query carries no
 * device status and is answered through B1Status.
 */
public abstract class DataBodyQueryB1 extends FactoryDataBody {
    protected int type;

    @Override
    public Object toObject(byte[] body) {
        return null;
    }

    @Override
    public void setDataBodyStatus(DeviceBean deviceBean) {
    }
}
