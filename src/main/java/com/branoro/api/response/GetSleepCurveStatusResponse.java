package com.branoro.api.response;

import com.branoro.api.model.CurveSleep;
import com.branoro.bean.BaseMessage;

/**
 * Answer of BusinessApi.getSleepCurveStatus: the result code (0 = success) and the curves.
 */
public interface GetSleepCurveStatusResponse {
    void receiveData(BaseMessage result, CurveSleep[] curveSleeps);
}
