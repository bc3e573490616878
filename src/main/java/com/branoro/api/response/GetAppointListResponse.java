package com.branoro.api.response;

import com.branoro.api.model.DeviceAppoint;
import com.branoro.bean.BaseMessage;

import java.util.List;

/**
 * Answer of BusinessApi.getAppointList: the result code (0 = success) and the appointments.
 */
public interface GetAppointListResponse {
    void receiveData(BaseMessage result, List<DeviceAppoint> appoints);
}
