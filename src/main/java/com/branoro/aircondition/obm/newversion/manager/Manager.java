/*
 * Sends commands and server requests for an air conditioner or a dehumidifier `Device`, and writes
 * the replies back onto that same `Device`. B5 capability queries check `B5CacheHelper` first,
 * keyed by "ac" or "dehumi" plus the device id. On a miss they ask `BusinessApi`, cache good
 * replies and drop the record on failure. Status and control paths (41, B1, 40, dehumidifier query
 * and control) store the reply as device status, and most of them clear App's controlling flag
 * when the reply or error arrives. Server calls through `RequestUtils` parse a `ResultModel` whose
 * result holds bean JSON, then signal the caller through `SLKCallBack` or `MSmartDataCallback`.
 * The device type is chosen by comparing `getType()` with "0xAC" ignoring case, and any other
 * string is handled as the -95 type.
 */
package com.branoro.aircondition.obm.newversion.manager;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.meisdk.utils.SLKCallBack;
import com.branoro.ac.oversea.beans.DMBean;
import com.branoro.ac.oversea.beans.DMWaterLevel;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.Firmware;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.event.DeviceStatusNotifyEvent;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.report.B5ReportHelper;
import com.branoro.aircondition.obm.report.buriedpoint.BuriedPointHelper;
import com.branoro.aircondition.obm.tools.RxSchedulerHelper;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.B0Status;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DataBodyDevOld;
import com.branoro.api.command.DataResponseA0;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.dehumidificator.DataBodyDeHumiRequest;
import com.branoro.api.command.dehumidificator.DeHumidification;
import com.branoro.api.interfaces.CommandA0Response;
import com.branoro.api.interfaces.CommandB1Response;
import com.branoro.api.interfaces.CommandB5DeHumiResponse;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.interfaces.QueryDeviceInfoResponse;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.B5CacheHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.L;

import org.greenrobot.eventbus.EventBus;

/**
 * Holds no per-device state of its own; every method works only on the `Device` passed in, so one
 * instance serves all devices.
 */
public class Manager {
    /**
     * Set on the first `getInstance` call and then kept in this static field.
     */
    private static Manager instance;

    /**
     * Returns the shared instance and creates it on the first call.
     */
    public static Manager getInstance() {
        if (instance == null) {
            instance = new Manager();
        }
        return instance;
    }

    /**
     * Fills the device's B5 capability bean, from the "ac" cache record when one exists, otherwise
     * by querying the device. `setCmdB5Send(false)` is called on the cache hit and at the start of
     * both callbacks, so the flag ends cleared on each of these paths.
     */
    public void queryB5ForAirCondition(final Device device){

        // A cached record skips the network query entirely, so no refresh is sent while a record
        // exists for this device id.
        DeviceBean deviceBean = B5CacheHelper.getRecord("ac",device.getDeviceId());
        if (deviceBean!=null){
            device.setB5(deviceBean);
            device.setCmdB5Send(false);
            return;
        }

        BusinessApi.getInstance().queryAcB5(device.getApplianceInfo(), MideaSharePerference.getInstance(App.getInstance().getApplicationContext()), new QueryDeviceInfoResponse() {
            @Override
            public void notifyData(int errcode, DeviceBean orginBean, DeviceBean bean) {
                device.setCmdB5Send(false);
                // The reply is dropped when it is a plain `DeviceStatus` rather than a capability
                // bean, when it is null, or when errcode is anything other than 0 or -99. Example:
                // errcode 5 returns here and leaves B5 unchanged, while errcode -99 goes on.
                if (bean instanceof DeviceStatus || bean == null|| (errcode != 0 && errcode != -99)) {
                    return;
                }
                // Both 0 and -99 store the bean on the device, but only 0 is cached. -99 removes
                // any cached record, so the next call queries the device again.
                device.setB5(bean);
                if (errcode == 0) {
                    B5CacheHelper.putRecord("ac", device.getDeviceId(), bean);
                }else{
                    B5CacheHelper.removeRecord("ac",device.getDeviceId());
                }
                // Reporting the B5 hex string is wrapped so that a failure while reporting never
                // undoes the B5 already stored and cached above.
                try {
                    if (bean instanceof CmdB5) {
                        B5ReportHelper.reportB5(device.getApplianceInfo().getApplianceId(),B5ReportHelper.B5DeviceTypeForAirCondition,((CmdB5)bean).getB5HexStringRecord());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    L.e("JUNE queryB5ForAirCondition notifyData: ",e.getMessage());
                }
            }

            @Override
            public void notifyErrorData(BaseMessage errorMessage, DeviceBean orginBean, DeviceBean bean) {
                device.setCmdB5Send(false);
                // An error clears the cached record but leaves the device's current B5 as it was.
                B5CacheHelper.removeRecord("ac",device.getDeviceId());
            }
        });

    }

    /**
     * Dehumidifier version of the B5 query, using the "dehumi" cache key. On a miss it sends the
     * B5 command three times: once now, then twice more from the IO thread with delays of 10000L
     * and 20000L. Only this first send clears the `cmdB5Send` flag; the later two only update B5
     * and the cache.
     */
    public void queryB5ForDeHumi(final Device device) {
        DeviceBean deviceBean = B5CacheHelper.getRecord("dehumi", device.getDeviceId());
        if (deviceBean != null) {
            device.setB5(deviceBean);
            device.setCmdB5Send(false);
            return;
        }
        BusinessApi.getInstance().transportCmdB5ForDeHumi(device.getApplianceInfo(), MideaSharePerference.getInstance(App.getInstance().getApplicationContext()), new CommandB5DeHumiResponse() {
            @Override
            public void notifyData(DeviceBean param) {
                device.setCmdB5Send(false);
                // Only a `DeHumiFunctions` reply is stored and cached. Any other type is ignored,
                // although the send flag was already cleared above.
                if (param instanceof DeHumiFunctions) {
                    device.setB5(param);
                    B5CacheHelper.putRecord("dehumi",device.getDeviceId(),param);
                }
            }

            @Override
            public void notifyErrorData(BaseMessage errorMessage, DeHumiFunctions orginBean) {
                // On error, B5 is set to the original bean the API hands back, unless a good
                // reply from one of the other two sends is already there.
                device.setCmdB5Send(false);
                if (!(device.getB5() instanceof DeHumiFunctions)) {
                    device.setB5(orginBean);
                    B5CacheHelper.removeRecord("dehumi",device.getDeviceId());
                }
            }
        });
        // Second attempt, scheduled with a 10000L delay. A `DeHumiFunctions` reply here replaces
        // whatever B5 an earlier attempt stored, and `cmdB5Send` is left alone.
        RxSchedulerHelper.runOnIOThreadDelay(new Runnable() {
            @Override
            public void run() {
                BusinessApi.getInstance().transportCmdB5ForDeHumi(device.getApplianceInfo(), MideaSharePerference.getInstance(App.getInstance().getApplicationContext()), new CommandB5DeHumiResponse() {
                    @Override
                    public void notifyData(final DeviceBean param) {
                        if (param instanceof DeHumiFunctions) {
                            device.setB5(param);
                            B5CacheHelper.putRecord("dehumi",device.getDeviceId(),param);
                        }
                    }

                    @Override
                    public void notifyErrorData(BaseMessage errorMessage, DeHumiFunctions orginBean) {
                        // An error falls back to the original bean only if no `DeHumiFunctions` is
                        // stored yet, so a good reply from the first attempt survives a later
                        // failure.
                        if (!(device.getB5() instanceof DeHumiFunctions)) {
                            device.setB5(orginBean);
                            B5CacheHelper.removeRecord("dehumi",device.getDeviceId());
                        }
                    }
                });
            }
        }, 10000L);
        // Third attempt with a 20000L delay, with the same handling as the second attempt.
        RxSchedulerHelper.runOnIOThreadDelay(new Runnable() {
            @Override
            public void run() {
                BusinessApi.getInstance().transportCmdB5ForDeHumi(device.getApplianceInfo(), MideaSharePerference.getInstance(App.getInstance().getApplicationContext()), new CommandB5DeHumiResponse() {
                    @Override
                    public void notifyData(final DeviceBean param) {
                        if (param instanceof DeHumiFunctions) {
                            device.setB5(param);
                            B5CacheHelper.putRecord("dehumi",device.getDeviceId(),param);
                        }
                    }

                    @Override
                    public void notifyErrorData(BaseMessage errorMessage, DeHumiFunctions orginBean) {
                        if (!(device.getB5() instanceof DeHumiFunctions)) {
                            device.setB5(orginBean);
                            B5CacheHelper.removeRecord("dehumi",device.getDeviceId());
                        }
                    }
                });
            }
        },20000L);
    }

    /**
     * Sends the 41 command only for a non-null, online device; a null or offline device gets
     * nothing and no callback runs. A reply goes to `setStatus` with true, while an error is
     * ignored, so the last known status stays.
     */
    public void query41ForDevice(final Device device) {
        if (device==null||!device.isOnline())return;
        // The final argument is the type byte: -84, the signed byte value of 0xAC, when
        // `getType()` equals "0xAC" ignoring case, otherwise -95. Example: type "0xac" gives -84,
        // and any other string, even an unknown one, gives -95.
        BusinessApi.getInstance().transportCmd41(device.getApplianceInfo(), new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean bean) {
                device.setStatus(bean,true);
            }

            @Override
            public void notifyErrorData(BaseMessage errorMessage, DeviceBean bean) {

            }
        },"0xAC".toUpperCase().equals(device.getType().toUpperCase()) ? (byte) -84 : (byte) -95);
    }

    /**
     * Passes the stored B5 along when it is a `CmdB5`, otherwise sends the form without B5. A
     * reply of `B0Status` or `B1Status` is stored in the matching field, and other reply types are
     * ignored. Both branches clear App's controlling flag on reply and on error, but only the
     * `CmdB5` branch posts a `DeviceStatusNotifyEvent`.
     */
    public void queryB1ForDevice(final Device device) {
        if (device.getB5()!=null&&device.getB5()  instanceof CmdB5) {
            BusinessApi.getInstance().transportCmdB1(device.getApplianceInfo(), (CmdB5) device.getB5(), new CommandB1Response() {
                @Override
                public void notifyErrorData(BaseMessage errorMessage, DeviceBean bean) {
                    App.getInstance().setControlling(false);
                }
                @Override
                public void notifyData(DeviceBean bean) {
                    if (bean  instanceof B0Status) {
                        device.setB0((B0Status) bean);
                    } else if (bean  instanceof B1Status) {
                        device.setB1((B1Status) bean);
                    }
                    App.getInstance().setControlling(false);
                    // Posted after the status field is set and the flag is cleared, so a
                    // subscriber that reads the device sees the new B0 or B1.
                    EventBus.getDefault().post(new DeviceStatusNotifyEvent());
                }
            });
        }else{
            // No event is posted on this path, so listeners are not told about a new B0 or B1
            // stored here.
            BusinessApi.getInstance().transportCmdB1(device.getApplianceInfo(), new CommandB1Response() {
                @Override
                public void notifyErrorData(BaseMessage errorMessage, DeviceBean bean) {
                    App.getInstance().setControlling(false);
                }
                @Override
                public void notifyData(DeviceBean bean) {
                    if (bean  instanceof B0Status) {
                        device.setB0((B0Status) bean);
                    } else if (bean  instanceof B1Status) {
                        device.setB1((B1Status) bean);
                    }
                    App.getInstance().setControlling(false);
                }
            });
        }
    }

    /**
     * Toggles power on the stored status and then sends it. For an "0xAC" device
     * `DeviceStatus.powerStatus` flips; for any other type `DeHumidification.powerMode` flips. A
     * value of 1 becomes 0 and every other value becomes 1, so both 0 and 2 become 1. If the
     * status is null or of the other class nothing changes, but `sendControlCmd` is still called.
     */
    public void switchPower(final Device device){
        byte deviceType = "0xAC".toUpperCase().equals(device.getType().toUpperCase()) ? (byte) -84 : (byte) -95;
        if (deviceType == (byte) -84) {
            if (device.getStatus() != null && device.getStatus() instanceof DeviceStatus) {
                DeviceStatus status = (DeviceStatus) device.getStatus();
                if (status.powerStatus == 1) {
                    status.powerStatus = 0;
                } else {
                    status.powerStatus = 1;
                }
                // `setStatus` receives the same object that was just changed in place.
                device.setStatus(status);
            }
        } else if (deviceType == (byte) -95) {
            if (device.getStatus() != null && device.getStatus() instanceof DeHumidification) {
                DeHumidification status = (DeHumidification) device.getStatus();
                if (status.powerMode == 1) {
                    status.powerMode = 0;
                } else {
                    status.powerMode = 1;
                }
                device.setStatus(status);
            }
        }
        // Runs for every device type and status, whether or not the toggle above happened.
        device.sendControlCmd();
    }

    /**
     * Sends the 0x40 control command built from the device status.
     */
    public void send40ToDevice(final Device device) {
        // For an "0xAC" device the B5 is cast to `CmdB5` and handed to the request factory; other
        // types pass null. For "0xAC" devices the stored B5 must therefore be a `CmdB5` or null,
        // because any other bean makes this cast throw.
        byte deviceType = "0xAC".toUpperCase().equals(device.getType().toUpperCase()) ? (byte) -84 : (byte) -95;
        CmdB5 b5 = deviceType == (byte) -84 ? (CmdB5) device.getB5() : null;
        FactoryDataBody dataBody = (FactoryDataBody) FactoryDataBody.cmdRequest(
                deviceType, b5);
        // Protocol 3 and the status are both set on the body before `toBytes` serialises it for
        // the send below.
        dataBody.updateProtocol((byte) 3);
        dataBody.setDataBodyStatus(device.getStatus());
        // A reply is stored with `setStatus(bean, true)`, while an error keeps the status that was
        // just sent; both clear the controlling flag.
        BusinessApi.getInstance().transportCmd40(dataBody.toBytes(), device.getApplianceInfo(), new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean bean) {
                //无论正常回还是异常回都响应
                device.setStatus(bean,true);
                App.getInstance().setControlling(false);
            }

            @Override
            public void notifyErrorData(BaseMessage errorMessage, DeviceBean bean) {
                //无论正常回还是异常回都响应
                App.getInstance().setControlling(false);
            }
        },deviceType);
        // When the body is a `DataBodyDevOld`, its eco value is reported after the send has been
        // issued. A failure there is only printed and does not affect the command already sent.
        try{
            if (dataBody instanceof DataBodyDevOld){
                BuriedPointHelper.sendEcoEvent(((DataBodyDevOld) dataBody).getEco(),device);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends a status query to a dehumidifier.
     */
    public void sendDehumiQueryCmdToDevice(final Device device){
        // Returns at once for "0xAC" devices, so only the other type is queried.
        byte deviceType = "0xAC".toUpperCase().equals(device.getType().toUpperCase()) ? (byte) -84 : (byte) -95;
        if (deviceType!=(byte) -95)return;
        final FactoryDataBody factoryDataBody = (FactoryDataBody) FactoryDataBody.queryRequest((byte) -95);
        RequestUtils.send(device.getDeviceId(), factoryDataBody,
                new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] result) {
                // A reply that arrives while App reports a control in progress is dropped, so this
                // query reply does not replace the device status during that time.
                if (App.getInstance().isControlling())return;
                // Only a non-empty reply whose byte at index 10 equals 0xc8 is parsed; any other
                // reply is ignored and the status stays as it was.
                if (result!=null && result.length>0 && result[10] == (byte)0xc8) {
                    FactoryDataBody factoryDataBody = (FactoryDataBody) FactoryDataBody
                            .cmdResponse( (byte) -95, 0);
                    DeHumidification body = (DeHumidification) factoryDataBody.toObject(result);
                    if (body != null) {
                        // The parsed body is kept both in the shared `Content.currdeHumi` and on
                        // the device, so both hold the same latest dehumidifier status.
                        Content.currdeHumi = body;
                        device.setStatus(body);
                    }

                }
            }
            @Override
            public void onError(MSmartErrorMessage ermsg) {
            }
        });
    }

    /**
     * Sends the current status as a control command to a dehumidifier.
     */
    public void sendDehumiCtlCmdToDevice(final Device device){
        byte deviceType = "0xAC".toUpperCase().equals(device.getType().toUpperCase()) ? (byte) -84 : (byte) -95;
        if (deviceType!=(byte) -95)return;
        // The request is built from the type byte -95 alone, with no B5 unlike `send40ToDevice`,
        // and the device's current status is copied into it.
        DataBodyDeHumiRequest factoryDataBody = (DataBodyDeHumiRequest) FactoryDataBody.cmdRequest(
                (byte) -95);
        factoryDataBody.setDataBodyStatus(device.getStatus());

        RequestUtils.send(device.getDeviceId(), factoryDataBody,
                new MSmartDataCallback<byte[]>() {
                    @Override
                    public void onComplete(byte[] b) {
                        // Parsing uses the same index-10 check as the query path. Unlike the
                        // query, the controlling flag is cleared afterwards whatever the reply
                        // held.
                        if (b != null && b.length > 0) {
                            if (b[10] == (byte) 0xc8) {
                                FactoryDataBody factoryDataBody = (FactoryDataBody) FactoryDataBody
                                        .cmdResponse((byte)-95, 0);

                                DeHumidification body = (DeHumidification) factoryDataBody.toObject(b);
                                if (body != null) {
                                    Content.currdeHumi = body;
                                    device.setStatus(body);
                                }
                            }
                        }
                        //无论正常回还是异常回都响应
                        App.getInstance().setControlling(false);
                    }

                    @Override
                    public void onError(MSmartErrorMessage ermsg) {
                        //无论正常回还是异常回都响应
                        App.getInstance().setControlling(false);
                    }
                });
    }

    /**
     * 获取除湿机参数数据
     *
     * @param device
     * @param slkCallBack
     */
    public void requestDMBeanData(Device device, final SLKCallBack slkCallBack) {
        // The body is built by string concatenation with the id unquoted. Example: device id 123
        // gives {"applianceId":123}.
        String postData = "{\"applianceId\":" + device.getDeviceId() + "}";
        RequestUtils.request("/appliance/getDmParameter", postData,
                new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle result) {
                        // The bundle's "data" string parses to a `ResultModel` whose result holds
                        // the `DMBean` JSON. A missing key or an empty result leaves the device's
                        // `DMBean` unchanged, and a parsed bean is stamped with the device id
                        // afterwards.
                        if (result.containsKey("data")) {
                            String data = result.getString("data");
                            String body = JSON.parseObject(data, ResultModel.class).getResult();
                            if (StringUtils.isNotEmpty(body)) {
                                L.i("JUNE", "response json=" + body);
                                device.setDMBean(JSON.parseObject(body, DMBean.class));
                                if (device.getDMBean() != null) {
                                    device.getDMBean().setApplianceId(device.getDeviceId());
                                }
                                L.i("JUNE", "Bean=" + device.getDMBean().toString());
                            }
                        }
                        // Runs whether or not a bean was parsed, so `onSlkDone` marks completion
                        // of the request, not success.
                        if (slkCallBack != null) {
                            slkCallBack.onSlkDone();
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage ermsg) {
                        if (slkCallBack != null) {
                            slkCallBack.onSlkDone();
                        }
                    }
                });
    }

    /**
     * 上传除湿机参数数据到服务器
     *
     * @param device
     * @param slkCallBack
     */
    public void updateDmDataToServer(Device device, final SLKCallBack slkCallBack) {
        // Returns without calling `slkCallBack` when there is no device or no `DMBean`, so a
        // caller waiting on `onSlkDone` gets no signal in that case.
        if (device == null || device.getDMBean() == null) {
            return;
        }
        // Sends the `DMBean` object itself as the request body. The reply content is not read, and
        // both outcomes only call `onSlkDone`.
        RequestUtils.request("/appliance/setDmParameter", device.getDMBean(),
                new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle result) {
                        if (slkCallBack != null) {
                            slkCallBack.onSlkDone();
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage ermsg) {
                        if (slkCallBack != null) {
                            slkCallBack.onSlkDone();
                        }
                    }
                });
    }

    /**
     * 获取除湿机水量
     *
     * @param device
     * @param slkCallBack
     */
    public void requestDMWaterLevel(Device device, final SLKCallBack slkCallBack) {
        String postData = "{\"applianceId\":" + device.getDeviceId() + "}";

        // Follows the same flow as `requestDMBeanData`, but parses a `DMWaterLevel`, stamps it
        // with the device id and stores it on the device.
        RequestUtils.request("/appliance/computeDmWaterLevel", postData,
                new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle result) {
                        if (result.containsKey("data")) {
                            String data = result.getString("data");
                            String body = JSON.parseObject(data, ResultModel.class).getResult();
                            if (StringUtils.isNotEmpty(body)) {
                                L.i("JUNE", "response json=" + body);
                                device.setDMWaterLevel(JSON.parseObject(body, DMWaterLevel.class));
                                if (device.getDMWaterLevel() != null) {
                                    device.getDMWaterLevel().setApplianceId(device.getDeviceId());
                                }
                                L.i("JUNE", "Bean=" + device.getDMWaterLevel().toString());
                            }
                        }
                        if (slkCallBack != null) {
                            slkCallBack.onSlkDone();
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage ermsg) {
                        if (slkCallBack != null) {
                            slkCallBack.onSlkDone();
                        }
                    }
                });
    }

    /**
     * 除湿机清除水量
     */
    public void resetDMWaterLevel(Device device, final MSmartDataCallback waterCallback) {
        String postData = "{\"applianceId\":" + device.getDeviceId() + "}";
        RequestUtils.request("/appliance/resetDmWaterLevel", postData,
                new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle result) {
                        // Success needs a "data" key and errCode "0". The local water level is
                        // then set to "0" without a refetch, and the caller gets `onComplete` with
                        // the string "0". Any other errCode, a missing key or a transport error
                        // gives `onError` with a new empty `MSmartErrorMessage`, so the server's
                        // error detail is not passed on.
                        if (result.containsKey("data")) {
                            String data = result.getString("data");
                            ResultModel resultModel = JSON.parseObject(data, ResultModel.class);
                            if (resultModel.getErrCode().equals("0")) {
                                // Relies on a `DMWaterLevel` already being stored on the device,
                                // as `requestDMWaterLevel` stores one.
                                device.getDMWaterLevel().setWaterLevel("0");
                                if (waterCallback != null) {
                                    waterCallback.onComplete("0");
                                }
                                return;
                            }
                        }
                        if (waterCallback != null) {
                            waterCallback.onError(new MSmartErrorMessage());
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage ermsg) {
                        if (waterCallback != null) {
                            waterCallback.onError(new MSmartErrorMessage());
                        }
                    }
                });

    }

    /**
     * 获取极速模式数据
     *
     * @param device
     * @param slkCallBack
     */
    public void requestExpressData(Device device, final SLKCallBack slkCallBack) {
        String postData = "{\"applianceId\":" + device.getDeviceId() + "}";
        // The reply is parsed into an `Express` bean like the DM requests. It is stamped with the
        // device id and converted with `toTemperature`, which gets true only when the status is a
        // `DeviceStatus` with tempUnit 1. Example: a null status or a `DeHumidification` status
        // gives false.
        RequestUtils.request("/expressRun/get", postData,
                new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle result) {
                        if (result.containsKey("data")) {
                            String data = result.getString("data");
                            String body = JSON.parseObject(data, ResultModel.class).getResult();
                            if (StringUtils.isNotEmpty(body)) {
                                L.i("JUNE", "response json=" + body);
                                device.setExpress(JSON.parseObject(body, Express.class));
                                if (device.getExpress() != null) {
                                    device.getExpress().setApplianceId(device.getDeviceId());
                                    device.getExpress().toTemperature(device.getStatus() != null
                                            && device.getStatus() instanceof DeviceStatus
                                            && ((DeviceStatus) device.getStatus()).tempUnit == 1);
                                }
                            }
                        }
                        if (slkCallBack != null) {
                            slkCallBack.onSlkDone();
                        }
                    }

                    @Override
                    public void onError(MSmartErrorMessage ermsg) {
                        if (slkCallBack != null) {
                            slkCallBack.onSlkDone();
                        }
                    }
                });
    }

    /**
     * 获取设备固件数据
     *
     * @param device
     * @param slkCallBack
     */
    public void requestFirmwareVersion(Device device, final SLKCallBack slkCallBack) {
        // Nothing is sent, and `slkCallBack` is not called, when `Content.userInfo` is null.
        if (Content.userInfo != null) {
            final StringBuilder sb = new StringBuilder();
            // Example: device id 123 and user id 45 give {"applianceId":123,"userId":45}.
            sb.append("{").append("\"applianceId\"")
                    .append(":").append(device.getDeviceId())
                    .append(",").append("\"userId\"")
                    .append(":").append(Content.userInfo.getId());
            sb.append("}");
            RequestUtils.request("/ota/queryOtaStaus", sb.toString(),
                    new MSmartDataCallback<Bundle>() {
                        @Override
                        public void onComplete(Bundle result) {
                            if (result.containsKey("data")) {
                                String data = result.getString("data");
                                String body = JSON.parseObject(data, ResultModel.class).getResult();
                                if (StringUtils.isNotEmpty(body)) {
                                    Log.i("JUNE", "response json=" + body);
                                    // Unlike the DM and `Express` beans, the `Firmware` bean is
                                    // stored as parsed, with no applianceId set on it.
                                    device.setFirmware(JSON.parseObject(body, Firmware.class));
                                }
                            }
                            if (slkCallBack != null) {
                                slkCallBack.onSlkDone();
                            }
                        }

                        @Override
                        public void onError(MSmartErrorMessage ermsg) {
                            if (slkCallBack != null) {
                                slkCallBack.onSlkDone();
                            }
                        }
                    });
        }
    }

    /**
     * Reads the A0 reply into two device flags, ION enable and temperature unit change. A null
     * reply or an error leaves both flags as they were, and the controlling flag is not touched
     * here.
     */
    public void queryDeviceA0(Device device){
        BusinessApi.getInstance().transportCmdA0(device.getApplianceInfo(), new CommandA0Response() {
            @Override
            public void notifyData(DataResponseA0 response) {
                if (response != null) {
                    device.setEnableIONByA0(response.isEnableION());
                    device.setEnableTempUnitChange(response.isEnableTempUnitChange());
                }
            }

            @Override
            public void notifyErrorData(BaseMessage errorMessage) {

            }
        });
    }
}
