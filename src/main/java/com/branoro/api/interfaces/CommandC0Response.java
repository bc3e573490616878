package com.branoro.api.interfaces;

import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

/**
 * Answer of a 0x40 control or 0x41 query (the status the appliance answers). On error the bean is the one the request was about, or null.
 */
public interface CommandC0Response {
    void notifyData(DeviceBean bean);

    void notifyErrorData(BaseMessage errorMessage, DeviceBean bean);
}
