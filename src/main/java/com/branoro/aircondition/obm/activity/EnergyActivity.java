/*
 * Shows one figure, the appliance's electricity use. onCreate builds the screen and, when the
 * appliance is real and one is selected, calls query. query posts the appliance id and writes the
 * returned consumption into mEnergyTxt. A loading dialog covers the request and is dismissed on
 * both the success and the error path. An answer that fails any check ends in a toast instead of
 * text.
 */
package com.branoro.aircondition.obm.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.message.ServerPath;

/**
 * The electricity the current air conditioner has used, as the app server counts it
 * (ServerPath.ENERGY_QUERY answers {"electricityConsumption": kWh}). A virtual appliance has no
 * count and shows none.
 */
public class EnergyActivity extends BaseActivity {

    private TextView mEnergyTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energy);
        initTopLeft(true);
        initTitle(R.string.screens_a_energy_title);
        mEnergyTxt = findViewById(R.id.tv_energy);
        // query reads the appliance id from currDevice, so the null check guards it; when skipped,
        // the text view keeps what the layout gives it.
        if (!Content.isVirtual && Content.currDevice != null) {
            query();
        }
    }

    private void query() {
        showLoadDialog();
        JSONObject body = new JSONObject();
        body.put("applianceId", Content.currDevice.getApplianceId());
        RequestUtils.request(ServerPath.ENERGY_QUERY, body.toJSONString(), new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                dismissLoadDialog();
                // The response Bundle carries the raw JSON under "data", which maps onto
                // ResultModel; its result field is itself a JSON string, parsed again below.
                ResultModel result = JSON.parseObject(data.getString("data"), ResultModel.class);
                // Three failures lead here: no parsed answer, an errCode other than "0", or an
                // empty result. The toast shows the server's errMsg when there is one, otherwise
                // the generic retry message.
                if (result == null || !"0".equals(result.getErrCode()) || StringUtils.isNullOrEmpty(result.getResult())) {
                    toast(result == null || StringUtils.isNullOrEmpty(result.getErrMsg())
                            ? getString(R.string.sorry_something_went_wrong_please_try_again) : result.getErrMsg());
                    return;
                }
                String kwh = JSON.parseObject(result.getResult()).getString("electricityConsumption");
                // Example: electricityConsumption 12.5 gives the power label, then ": 12.5", then
                // the kWh unit string.
                mEnergyTxt.setText(getString(R.string.power) + ": " + kwh + getString(R.string.unit_kwh2));
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
                dismissLoadDialog();
                toast(StringUtils.handleErrorMessage(errorMessage));
            }
        });
    }
}
