package com.branoro.api;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.api.command.B1Status;
import com.branoro.api.command.DataBodyControlB0;
import com.branoro.api.command.DataBodyDevB1;
import com.branoro.api.command.DataResponseA0;
import com.branoro.api.command.DeHumiFunctions;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.command.fcCon;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.interfaces.CommandA0Response;
import com.branoro.api.interfaces.CommandB0Response;
import com.branoro.api.interfaces.CommandB1Response;
import com.branoro.api.interfaces.CommandB5DeHumiResponse;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.api.interfaces.QueryDeviceInfoResponse;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.api.model.CurveSleep;
import com.branoro.api.model.DeviceAppoint;
import com.branoro.api.response.GetAppointListResponse;
import com.branoro.api.response.GetSleepCurveStatusResponse;
import com.branoro.api.shareperference.MideaSharePerference;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.message.ServerPath;
import com.branoro.util.L;

import java.util.List;

/**
 * The appliance commands and queries that the screens send, and the app-server requests about an
 * appliance (timers, sleep curves, energy limit, self-check).
 * <p>
 * Appliance frames are built with the frame classes of api.command, sent through the IoT SDK's
 * device manager (BaseRequestUtils.send) and their answer frames read with the same classes' parsers;
 * app-server requests go through RequestUtils and answer the ResultModel JSON. Every answer
 * arrives on the thread the SDK delivers on (the main thread).
 */
public class BusinessApi extends BaseRequestUtils {
    private static final String TAG = "BusinessApi";

    /** Whether the last decoded status had the no-wind-feel function on. */
    public static boolean isNoWindFeelOn = false;

    /** The code of an answer frame that is not the one the request asks for. */
    public static final int ERROR_UNEXPECTED_ANSWER = -1;
    /** The code of a capability answer that did not say what the air conditioner can do. */
    public static final int FUNCTIONS_NOT_REPORTED = -99;

    private static final byte STATUS_AC = (byte) 0xC0;
    private static final byte STATUS_DEHUMI = (byte) 0xC8;
    /** The network module's own appliance type and its factory-reset command. */
    private static final byte MODULE = (byte) 0xFF;
    private static final byte MODULE_RESET = (byte) 0x83;

    /** Frames bodies that no frame class of api.command builds (B5, A0, the module reset). */
    private static final FactoryDataBody FRAMING = new FactoryDataBody() {
        @Override
        public byte[] toBytes() {
            return null;
        }

        @Override
        public Object toObject(byte[] body) {
            return null;
        }

        @Override
        public void setDataBodyStatus(DeviceBean deviceBean) {
        }
    };

    private static BusinessApi instance;

    public static synchronized BusinessApi getInstance() {
        if (instance == null) {
            instance = new BusinessApi();
        }
        return instance;
    }

    // ---------------------------------------------------------------- appliance frames

    /**
     * Sets (0xB0) or queries (0xB1) properties as DataBodyControlB0 builds them from these values;
     * answers the B0Status or B1Status the appliance reports.
     */
    public void transportCmdB0(ApplianceInfo info, final CommandB0Response response, int cmd, byte value,
                               byte[] values, byte soundByte, byte cmdType) {
        byte[] frame = new DataBodyControlB0(cmd, value, values, soundByte, cmdType).toBytes();
        sendFrame(info, frame, new FrameCallback() {
            @Override
            public void onAnswer(byte[] answer) {
                response.notifyData(new B1Status().getDeviceBean(answer));
            }

            @Override
            public void onFailure(BaseMessage error) {
                response.notifyErrorData(error, null);
            }
        });
    }

    /**
     * Queries the properties an air conditioner's capabilities (cmdB5) list; answers the
     * B1Status.
     */
    public void transportCmdB1(ApplianceInfo info, CmdB5 cmdB5, final CommandB1Response response) {
        sendFrame(info, new DataBodyDevB1(cmdB5).toBytes(), new FrameCallback() {
            @Override
            public void onAnswer(byte[] answer) {
                response.notifyData(new B1Status().getDeviceBean(answer));
            }

            @Override
            public void onFailure(BaseMessage error) {
                response.notifyErrorData(error, null);
            }
        });
    }

    /** The property query of an appliance whose capabilities are not known: it lists none. */
    public void transportCmdB1(ApplianceInfo info, CommandB1Response response) {
        transportCmdB1(info, null, response);
    }

    /**
     * Queries the status (0x41) of an appliance of the given type (0xAC, 0xA1); answers the
     * DeviceStatus or DeHumidification.
     */
    public void transportCmd41(ApplianceInfo info, CommandC0Response response, byte deviceType) {
        byte[] frame = ((FactoryDataBody) FactoryDataBody.queryRequest(deviceType)).toBytes();
        sendStatusFrame(info, frame, deviceType, response);
    }

    /**
     * Sends a control frame (0x40 of the air conditioner, 0x48 of the dehumidifier) to an
     * appliance of the given type; answers the status it reports after applying it.
     */
    public void transportCmd40(byte[] data, ApplianceInfo info, CommandC0Response response, byte deviceType) {
        sendStatusFrame(info, data, deviceType, response);
    }

    /**
     * Sends the air conditioner's display-light query (FactoryDataBody.cmdLightRequest); answers
     * the DeviceStatus.
     */
    public void transportCmd41ForLight(byte[] data, ApplianceInfo info, CommandC0Response response) {
        sendStatusFrame(info, data, FactoryDataBody.AIR_CONDITION, response);
    }

    /**
     * Asks an air conditioner for its A0 answer: whether it has an anion generator and whether its
     * temperature unit may be switched.
     */
    public void transportCmdA0(ApplianceInfo info, final CommandA0Response response) {
        byte[] body = new byte[21];
        body[0] = (byte) 0xA0;
        body[body.length - 1] = (byte) FRAMING.getCRC(body, body.length - 1);
        sendFrame(info, FRAMING.addHead(body, FactoryDataBody.AIR_CONDITION, true), new FrameCallback() {
            @Override
            public void onAnswer(byte[] answer) {
                if (command(answer) != (byte) 0xA0) {
                    response.notifyErrorData(unexpected(answer));
                    return;
                }
                response.notifyData((DataResponseA0) new DataResponseA0().toObject(answer));
            }

            @Override
            public void onFailure(BaseMessage error) {
                response.notifyErrorData(error);
            }
        });
    }

    /**
     * Asks an air conditioner for its capabilities (0xB5). Answers code 0 with the CmdB5 it
     * reports; when its answer lists none, code 0 with the functions of the unit type the user
     * picked for it (setFunctions), or FUNCTIONS_NOT_REPORTED with the base functions when none was
     * picked. The second bean is always null: this query reads no status.
     */
    public void queryAcB5(final ApplianceInfo info, final MideaSharePerference preference,
                          final QueryDeviceInfoResponse response) {
        sendFrame(info, capabilityQuery(FactoryDataBody.AIR_CONDITION), new FrameCallback() {
            @Override
            public void onAnswer(byte[] answer) {
                if (command(answer) == (byte) 0xB5 && answer[FactoryDataBody.HEAD_LENGTH + 1] != 0) {
                    response.notifyData(0, null, new CmdB5().getB5DeviceBean(answer, null));
                    return;
                }
                int type = preference.getFunctionType(info.getApplianceId());
                if (type >= 0) {
                    response.notifyData(0, null, functionsOfType(type));
                } else {
                    CmdB5 base = new CmdB5();
                    base.setBaseFunc();
                    response.notifyData(FUNCTIONS_NOT_REPORTED, null, base);
                }
            }

            @Override
            public void onFailure(BaseMessage error) {
                response.notifyErrorData(error, null, null);
            }
        });
    }

    /** The same capability query as queryAcB5. */
    public void queryDeviceInfo(ApplianceInfo info, MideaSharePerference preference,
                                QueryDeviceInfoResponse response) {
        queryAcB5(info, preference, response);
    }

    /**
     * Asks a dehumidifier for its capabilities (0xB5); answers the DeHumiFunctions it reports. On
     * an error, the default functions (DeHumiFunctions.setAsDefault) come with it.
     */
    public void transportCmdB5ForDeHumi(ApplianceInfo info, MideaSharePerference preference,
                                        final CommandB5DeHumiResponse response) {
        sendFrame(info, capabilityQuery(fcCon.DEHUMI), new FrameCallback() {
            @Override
            public void onAnswer(byte[] answer) {
                response.notifyData(new DeHumiFunctions().getDeviceBean(answer));
            }

            @Override
            public void onFailure(BaseMessage error) {
                DeHumiFunctions functions = new DeHumiFunctions();
                functions.setAsDefault();
                response.notifyErrorData(error, functions);
            }
        });
    }

    /**
     * The functions of an air conditioner by the unit type the user picked (0 cool only, 1 cool
     * and heat, 2 heat only, 3 cool and fan), saved for the appliance so the next capability
     * query answers them.
     */
    public CmdB5 setFunctions(ApplianceInfo info, int type, MideaSharePerference preference) {
        if (info != null) {
            preference.putFunctionType(info.getApplianceId(), type);
        }
        return functionsOfType(type);
    }

    /**
     * Has an appliance's network module restore its factory settings (before the appliance is
     * deleted); answers the module's answer frame.
     */
    public void resetWiFiModule(String applianceId, MSmartDataCallback<byte[]> callback) {
        byte[] body = new byte[]{MODULE_RESET, 0};
        body[1] = (byte) FRAMING.getCRC(body, 1);
        send(applianceId, FRAMING.addHead(body, MODULE, false), callback);
    }

    private static CmdB5 functionsOfType(int type) {
        CmdB5 functions = new CmdB5();
        functions.setBaseFunc();
        switch (type) {
            case CmdB5.COLD_AC:
                functions.toOnlyCool();
                break;
            case CmdB5.HOT_AC:
                functions.toOnlyHot();
                break;
            case CmdB5.COLD_AC_SUB:
                functions.toSubCool();
                break;
            default:
                functions.toAllEnable();
                break;
        }
        functions.hotcold = type;
        return functions;
    }

    private static byte[] capabilityQuery(byte type) {
        return FRAMING.addHead(new CmdB5().toBytes(), type, true);
    }

    /** The command byte of an answer frame's body, or 0 when the frame has no body. */
    private static byte command(byte[] answer) {
        return answer != null && answer.length > FactoryDataBody.HEAD_LENGTH + 1
                ? answer[FactoryDataBody.HEAD_LENGTH] : 0;
    }

    private static BaseMessage unexpected(byte[] answer) {
        return new BaseMessage(ERROR_UNEXPECTED_ANSWER, "Unexpected answer "
                + (answer != null ? FactoryDataBody.printHexString(answer) : null));
    }

    /** Sends a frame whose answer is the status of an appliance of type deviceType. */
    private void sendStatusFrame(ApplianceInfo info, byte[] frame, final byte deviceType,
                                 final CommandC0Response response) {
        sendFrame(info, frame, new FrameCallback() {
            @Override
            public void onAnswer(byte[] answer) {
                byte expected = deviceType == fcCon.DEHUMI ? STATUS_DEHUMI : STATUS_AC;
                if (command(answer) != expected) {
                    response.notifyErrorData(unexpected(answer), null);
                    return;
                }
                FactoryDataBody parser = (FactoryDataBody) FactoryDataBody.cmdResponse(deviceType, 0);
                response.notifyData((DeviceBean) parser.toObject(answer));
            }

            @Override
            public void onFailure(BaseMessage error) {
                response.notifyErrorData(error, null);
            }
        });
    }

    private interface FrameCallback {
        void onAnswer(byte[] answer);

        void onFailure(BaseMessage error);
    }

    private void sendFrame(ApplianceInfo info, byte[] frame, final FrameCallback callback) {
        if (info == null || frame == null) {
            callback.onFailure(new BaseMessage(ERROR_UNEXPECTED_ANSWER,
                    info == null ? "No appliance" : "No frame for this command"));
            return;
        }
        send(info.getApplianceId(), frame, new MSmartDataCallback<byte[]>() {
            @Override
            public void onComplete(byte[] answer) {
                callback.onAnswer(answer);
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                L.e(TAG, "appliance " + info.getApplianceId() + ": " + error.getErrorCode() + " "
                        + error.getErrorMessage());
                callback.onFailure(new BaseMessage(error.getErrorCode(), error.getErrorMessage()));
            }
        });
    }

    // ---------------------------------------------------------------- app server

    /** The appliance's on and off timers (ServerPath.APPOINT_LIST). */
    public void getAppointList(String applianceId, final GetAppointListResponse response) {
        JSONObject body = new JSONObject();
        body.put("applianceId", applianceId);
        post(ServerPath.APPOINT_LIST, body, new ResultCallback() {
            @Override
            public void onResult(BaseMessage result, ResultModel model) {
                List<DeviceAppoint> appoints = result.getCode() == 0 && model.getResult() != null
                        ? JSON.parseArray(model.getResult(), DeviceAppoint.class) : null;
                response.receiveData(result, appoints);
            }
        });
    }

    /** The appliance's sleep curves for a mode (ServerPath.SLEEP_GET). */
    public void getSleepCurveStatus(String applianceId, int mode, final GetSleepCurveStatusResponse response) {
        JSONObject body = new JSONObject();
        body.put("applianceId", applianceId);
        body.put("mode", mode);
        post(ServerPath.SLEEP_GET, body, new ResultCallback() {
            @Override
            public void onResult(BaseMessage result, ResultModel model) {
                CurveSleep[] curves = null;
                if (result.getCode() == 0 && model.getResult() != null) {
                    curves = JSON.parseArray(model.getResult(), CurveSleep.class).toArray(new CurveSleep[0]);
                }
                response.receiveData(result, curves);
            }
        });
    }

    /** Starts a sleep curve (ServerPath.CURVE_START); the handler gets the answer's JSON. */
    public void startSleepCurve(String applianceId, CurveSleep curve, ResponseHandler handler) {
        JSONObject body = (JSONObject) JSON.toJSON(curve);
        body.put("applianceId", applianceId);
        post(ServerPath.CURVE_START, body, handler);
    }

    /** Stops the appliance's sleep curve (ServerPath.CURVE_STOP). */
    public void stopSleepCurve(String applianceId, ResponseHandler handler) {
        post(ServerPath.CURVE_STOP, appliance(applianceId), handler);
    }

    /** The energy limit and what was used of it (ServerPath.ENERGY_LIMIT_QUERY). */
    public void energyLimitQuery(String applianceId, ResponseHandler handler) {
        post(ServerPath.ENERGY_LIMIT_QUERY, appliance(applianceId), handler);
    }

    /** The power range of each limit period (ServerPath.ENERGY_LIMIT_QUERY_RANGE). */
    public void energyLimitQueryRange(String applianceId, ResponseHandler handler) {
        post(ServerPath.ENERGY_LIMIT_QUERY_RANGE, appliance(applianceId), handler);
    }

    /**
     * Starts limiting the appliance to limit kWh over the period time (ServerPath.ENERGY_OPEN).
     */
    public void energyLimitOpen(String applianceId, float limit, int time, ResponseHandler handler) {
        JSONObject body = appliance(applianceId);
        body.put("electricityConsumption", limit);
        body.put("time", time);
        post(ServerPath.ENERGY_OPEN, body, handler);
    }

    /** Stops the energy limit (ServerPath.ENERGY_CLOSE). */
    public void energyLimitClose(String applianceId, ResponseHandler handler) {
        post(ServerPath.ENERGY_CLOSE, appliance(applianceId), handler);
    }

    /** Starts the appliance's self-check (ServerPath.CHECK_DEVICE). */
    public void checkDevice(String applianceId, ResponseHandler handler) {
        post(ServerPath.CHECK_DEVICE, appliance(applianceId), handler);
    }

    private static JSONObject appliance(String applianceId) {
        JSONObject body = new JSONObject();
        body.put("applianceId", applianceId);
        return body;
    }

    private interface ResultCallback {
        /** result: errCode as a number (-1 when it is none) and errMsg. */
        void onResult(BaseMessage result, ResultModel model);
    }

    private static void post(String path, JSONObject body, final ResultCallback callback) {
        post(path, body, new ResponseHandler() {
            @Override
            public void DataReceive(String json) {
                ResultModel model = JSON.parseObject(json, ResultModel.class);
                int code;
                try {
                    code = Integer.parseInt(model.getErrCode());
                } catch (NumberFormatException e) {
                    code = ERROR_UNEXPECTED_ANSWER;
                }
                callback.onResult(new BaseMessage(code, model.getErrMsg()), model);
            }
        });
    }

    /**
     * Posts body to the app server's path. The handler gets the server's answer as it is, or, when
     * the request fails, an answer of the same shape carrying the SDK's error code and message.
     */
    private static void post(String path, JSONObject body, final ResponseHandler handler) {
        RequestUtils.request(path, body.toJSONString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                handler.DataReceive(data.getString("data"));
            }

            @Override
            public void onError(MSmartErrorMessage error) {
                JSONObject answer = new JSONObject();
                answer.put("errCode", String.valueOf(error.getErrorCode()));
                answer.put("errMsg", error.getErrorMessage());
                handler.DataReceive(answer.toJSONString());
            }
        });
    }
}
