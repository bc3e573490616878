package com.branoro.aircondition.obm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.aircondition.obm.tools.Utils;
import com.branoro.api.BusinessApi;
import com.branoro.api.handler.ResponseHandler;
import com.branoro.api.model.CurveSleep;
import com.branoro.cons.Content;

/**
 * Switches the sleep curve of the current mode (cool or heat) on or off. FunctionActivity has put
 * the curve the server reports in Content.currCurve and a copy to edit in Content.set_currCurve;
 * saving starts (status 2) or stops the curve on the app server (a virtual appliance keeps it
 * locally) and makes the copy the current curve. FunctionActivity closed itself when it opened
 * this screen, so leaving goes back to a fresh function list.
 */
public class SleepCurveActivity extends JBaseActivity {

    private Switch mSleepSwitch;
    private CurveSleep mCurve;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_sleep_curve);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        if (Content.set_currCurve == null) {
            Content.set_currCurve = Content.currCurve != null ? Content.currCurve.newOne() : new CurveSleep();
        }
        mCurve = Content.set_currCurve;
        if (Content.currstatus != null) {
            mCurve.setCurveMode(Content.currstatus.mode);
        }
    }

    @Override
    public void initBar() {
        initTopLeft(true);
        initTitle(R.string.sleep);
    }

    @Override
    public void initView() {
        TextView modeTxt = findViewById(R.id.tv_sleep_mode);
        modeTxt.setText(getString(R.string.sleep) + " (" + getString(mCurve.getCurveMode() == 4 ? R.string.heat_ : R.string.cool_) + ")");
        mSleepSwitch = findViewById(R.id.switch_sleep);
        mSleepSwitch.setChecked(mCurve.getCurveStatus() == 2);
        findViewById(R.id.btn_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_top_left:
                backToFunction();
                break;
            case R.id.btn_save:
                save();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        backToFunction();
    }

    private void save() {
        final boolean on = mSleepSwitch.isChecked();
        mCurve.setCurveStatus(on ? 2 : 0);
        if (Content.isVirtual || Content.currDevice == null) {
            saved();
            return;
        }
        showLoadDialog();
        ResponseHandler handler = new ResponseHandler() {
            @Override
            public void DataReceive(String msg) {
                dismissLoadDialog();
                JSONObject answer = JSON.parseObject(msg);
                int errCode = answer.getIntValue("errCode");
                if (errCode == 0) {
                    saved();
                    return;
                }
                showToast(StringUtils.errorCodeToString(errCode));
                // The session is gone: sign in again.
                if (errCode == 3106 || errCode == 3205 || errCode == 4103) {
                    LoginActivity.toSignInActivity(SleepCurveActivity.this);
                    finish();
                }
            }
        };
        if (on) {
            BusinessApi.getInstance().startSleepCurve(Content.currDevice.getApplianceId(), mCurve, handler);
        } else {
            BusinessApi.getInstance().stopSleepCurve(Content.currDevice.getApplianceId(), handler);
        }
    }

    private void saved() {
        Content.currCurve = mCurve;
        Content.set_currCurve = mCurve.newOne();
        new Utils(this).setLocalSleepCurve(Content.currCurve);
        backToFunction();
    }

    private void backToFunction() {
        startActivity(new Intent(this, FunctionActivity.class));
        finish();
    }
}
