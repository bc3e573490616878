package com.branoro.api.interfaces;

import com.branoro.api.command.DeHumiFunctions;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;

/**
 * Answer of the dehumidifier's B5 capability query. On error the functions are the defaults the
 * screen falls back to.
 */
public interface CommandB5DeHumiResponse {
    void notifyData(DeviceBean functions);

    void notifyErrorData(BaseMessage errorMessage, DeHumiFunctions functions);
}
