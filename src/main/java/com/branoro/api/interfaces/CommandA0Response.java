package com.branoro.api.interfaces;

import com.branoro.api.command.DataResponseA0;
import com.branoro.bean.BaseMessage;

/**
 * Answer of the A0 query: the decoded capability byte, or the error.
 */
public interface CommandA0Response {
    void notifyData(DataResponseA0 response);

    void notifyErrorData(BaseMessage errorMessage);
}
