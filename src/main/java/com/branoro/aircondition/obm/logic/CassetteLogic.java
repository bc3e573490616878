package com.branoro.aircondition.obm.logic;

import android.content.Context;
import android.os.Handler;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.FunctionActivity;
import com.branoro.aircondition.obm.newversion.action.IBaseAction;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.api.BusinessApi;
import com.branoro.api.command.DeviceStatus;
import com.branoro.api.command.FactoryDataBody;
import com.branoro.api.interfaces.CommandC0Response;
import com.branoro.bean.BaseMessage;
import com.branoro.bean.base.DeviceBean;
import com.branoro.bean.command.CmdB5;
import com.branoro.cons.Content;

/**
 * Settings of an air conditioner (Content.mCurrentDevice) whose device object keeps no
 * DeviceStatus of its own, sent from the function page's last known status: the command is built
 * from that status and sent as an 0x40 frame, and the answer goes to the page's handler, the new
 * status as FunctionActivity.DEVISCE_RESULT or an error text as message 0.
 */
public class CassetteLogic {

    /** The air conditioner's type byte (0xAC). */
    private static final byte TYPE_AC = (byte) 0xAC;

    private final Context mContext;
    private final Handler mHandler;
    private final IBaseAction mAction;

    public CassetteLogic(Context context, Handler handler, IBaseAction action) {
        mContext = context;
        mHandler = handler;
        mAction = action;
    }

    /**
     * Switches the temperature unit between Celsius (0) and Fahrenheit (1).
     */
    public void adjustTempUnit(DeviceStatus status) {
        final DeviceStatus next = new DeviceStatus(status);
        next.tempUnit = status.tempUnit == 1 ? (byte) 0 : (byte) 1;
        Device device = Content.mCurrentDevice;
        if (device == null || device.getApplianceInfo() == null) {
            mHandler.obtainMessage(0, mContext.getString(R.string.Fail)).sendToTarget();
            return;
        }
        CmdB5 b5 = device.getB5() instanceof CmdB5 ? (CmdB5) device.getB5() : null;
        FactoryDataBody body = (FactoryDataBody) FactoryDataBody.cmdRequest(TYPE_AC, b5);
        body.setDataBodyStatus(next);
        mAction.printLog("CassetteLogic tempUnit -> " + next.tempUnit);
        BusinessApi.getInstance().transportCmd40(body.toBytes(), device.getApplianceInfo(), new CommandC0Response() {
            @Override
            public void notifyData(DeviceBean bean) {
                DeviceStatus answer = bean instanceof DeviceStatus ? (DeviceStatus) bean : next;
                mHandler.obtainMessage(FunctionActivity.DEVISCE_RESULT, answer).sendToTarget();
            }

            @Override
            public void notifyErrorData(BaseMessage errorMessage, DeviceBean bean) {
                String text = errorMessage != null ? errorMessage.toString() : mContext.getString(R.string.Fail);
                mHandler.obtainMessage(0, text).sendToTarget();
            }
        }, TYPE_AC);
    }
}
