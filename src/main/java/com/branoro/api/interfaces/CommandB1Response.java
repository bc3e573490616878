package com.branoro.api.interfaces;

import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

/**
 * Answer of the B1 query (the B1Status the appliance answers). On error the bean is the one the request was about, or null.
 */
public interface CommandB1Response {
    void notifyData(DeviceBean bean);

    void notifyErrorData(BaseMessage errorMessage, DeviceBean bean);
}
