/*
 * Binds the appliance chosen during set-up to the user's account through the SDK's device manager
 * and shows the outcome: a progress view while waiting, then a success layout naming the bound
 * appliance or a fail layout with the error. The type and router SSID come from DataBase's config
 * bean, so the earlier set-up steps must have filled it. Retry runs the same binding again.
 */
package com.branoro.aircondition.obm.activity.net;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.activity.net.ble.ConfigManger;
import com.branoro.aircondition.obm.config.fragment.DataBase;
import com.branoro.aircondition.obm.tools.JumpUtils;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;

/**
 * Last step of network set-up: the appliance of the set-up (the device type in DataBase's config
 * bean) joins the home Wi-Fi chosen in ConfigNet4 and is bound to the user's account. Bound, it
 * can be named or the user goes home; failed, the binding can be tried again.
 */
public class ConfigNet5 extends JBaseActivity {

    private TextView mStatusTxt;
    private View mProgress;
    private View mSuccessLayout;
    private View mFailLayout;
    /**
     * Set only by a successful binding; the naming page gets it from here.
     */
    private ApplianceInfo mApplianceInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_net_5);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        initTopLeft(true);
        initTitle(R.string.screens_a_config_net_title);
    }

    @Override
    public void initView() {
        mStatusTxt = findViewById(R.id.tv_status);
        mProgress = findViewById(R.id.progress);
        mSuccessLayout = findViewById(R.id.layout_success);
        mFailLayout = findViewById(R.id.layout_fail);
        findViewById(R.id.btn_device_name).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);
        findViewById(R.id.btn_retry).setOnClickListener(this);
        bind();
    }

    private void bind() {
        // The type is read again on each try, so a retry binds whatever the bean holds at that
        // moment.
        String type = DataBase.getInstance().getDeviceConfigBean().getDeviceType();
        mStatusTxt.setText(getString(R.string.screens_a_config_net_connecting,
                DataBase.getInstance().getDeviceConfigBean().getRouterSSID()));
        mProgress.setVisibility(View.VISIBLE);
        // Both outcome layouts are hidden so that a retry starts from the progress state, not from
        // the last result.
        mSuccessLayout.setVisibility(View.GONE);
        mFailLayout.setVisibility(View.GONE);
        // The name to bind with follows the type: 0xA1 gives the dehumidifier name, 0xFD the
        // humidifier name, any other type the split air conditioner name.
        MSmartSDKHelper.getUserDeviceManager().bindDevice(type, getString(ConfigManger.defaultName(type)),
                new MSmartDataCallback<Bundle>() {
                    @Override
                    public void onComplete(Bundle device) {
                        // The answering bundle's deviceID, deviceName and other keys become an
                        // ApplianceInfo; its name is the one shown in the status line below.
                        mApplianceInfo = ConfigManger.toApplianceInfo(device);
                        // The home list picks the new appliance up.
                        App.getInstance().queryDeviceList();
                        mProgress.setVisibility(View.GONE);
                        mStatusTxt.setText(getString(R.string.screens_a_config_net_success, mApplianceInfo.getName()));
                        mSuccessLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onError(MSmartErrorMessage errorMessage) {
                        mProgress.setVisibility(View.GONE);
                        // StringUtils turns the SDK's error into readable text for the status
                        // line.
                        mStatusTxt.setText(getString(R.string.screens_a_config_net_fail,
                                StringUtils.handleErrorMessage(errorMessage)));
                        mFailLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_device_name:
                // Hands over the bound appliance, which is null if no binding has succeeded yet.
                JumpUtils.goToDeviceNamePage(this, mApplianceInfo);
                break;
            case R.id.btn_done:
                JumpUtils.goToHomePage(this);
                // Finishing after going home keeps Back from returning to this step.
                finish();
                break;
            case R.id.btn_retry:
                bind();
                break;
            default:
                break;
        }
    }
}
