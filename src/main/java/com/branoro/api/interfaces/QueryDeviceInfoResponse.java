package com.branoro.api.interfaces;

import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

/**
 * Answer of the air conditioner's capability (B5) query. code 0: the functions came from the
 * appliance (or were saved for it); -99: the appliance did not tell, the functions are defaults
 * and the user is to pick the unit's type.
 */
public interface QueryDeviceInfoResponse {
    void notifyData(int code, DeviceBean status, DeviceBean functions);

    void notifyErrorData(BaseMessage errorMessage, DeviceBean status, DeviceBean functions);
}
