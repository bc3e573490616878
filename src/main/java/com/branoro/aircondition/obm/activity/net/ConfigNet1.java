/*
 * Shows the first step of the standard network setup, with instructions chosen for the appliance
 * picked on the previous screen. loadData reads device type and sub-type from the shared
 * Content.mNetBean. initBar uses them to pick the title and the caution and content texts. The
 * main button continues to ConfigNet2, the switch row replaces this screen with the infrared flow,
 * and the top-right item returns to HomeActivity. The screen registers itself with ActivityUtils,
 * and on resume or new intent deletes the later step entries.
 */
package com.branoro.aircondition.obm.activity.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.tools.ActivityUtils;
import com.branoro.aircondition.obm.tools.AppUtil;
import com.branoro.cons.Content;

public class ConfigNet1 extends JBaseActivity {

    private TextView mCautionTxt, mContentTxt;
    private int mSubType;
    private String mType;
    private TextView tv_set_mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.activity_config_layout_1);
        super.onCreate(savedInstanceState);
        // Registered under its simple class name, the key the other screens' delActivity calls
        // use.
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
        AppUtil.setDataConnectionState(this);
    }


    @Override
    public void loadData() {
        super.loadData();
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();

    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTopRight(true, 1, R.string.action_bar_quit);
        mCautionTxt = findViewById(R.id.caution);
        mContentTxt = findViewById(R.id.content);
        tv_set_mode = findViewById(R.id.tv_set_mode);
        int caution, content;
        // Expects mType and mSubType already read by loadData. A null type fails both comparisons,
        // and with sub-type 0 shows the split AC texts.
        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
            caution = R.string.net_caution_humidifier_1;
            content = R.string.net_content_humidifier_1;
        } else if ("0xA1".equals(mType)) {
            // Sub-type 1 gets the dm title, any other the dehumidifier title; both share the
            // dehumidifier instructions.
            initTitle(mSubType == 1 ? R.string.air_device_dehum_dm : R.string.air_device_dehum);
            caution = R.string.net_caution_dehumidifier_1;
            content = R.string.net_content_dehumidifier_1;
        } else{
            if(mSubType == 3) {
                initTitle(R.string.air_device_window_ac);
                caution = R.string.net_caution_window_1;
                content = R.string.net_content_window_1;
                // Only window and portable units override tv_set_mode, with fixed English text;
                // other types keep the layout's text.
                tv_set_mode.setText("Set AP Mode By Panel");
            }else if(mSubType == 2) {
                initTitle(R.string.air_device_portable_ac);
                caution = R.string.net_caution_portable_1;
                content = R.string.net_content_portable_1;
                tv_set_mode.setText("Set AP Mode By Panel");
            } else{
                // Sub-type 4 only changes the title to humidifier; any sub-type other than 2 or 3
                // uses the split instructions.
                initTitle(mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac);
                caution = R.string.net_caution_split_1;
                content = R.string.net_content_split_1;
            }
        }
        setText(mCautionTxt, caution);
        setText(mContentTxt, content);
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.button).setOnClickListener(this);
        findViewById(R.id.ll_switch).setOnClickListener(this);
        // The switch row is visible only when ChooseMethodActivity set isShowIrTips, that is with
        // the infrared feature and an AC or humidifier tile.
        if (Content.isShowIrTips) {
            findViewById(R.id.top_switch).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.top_switch).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button: {
                navigate(ConfigNet2.class);
                break;
            }
            case R.id.ll_switch: {
                // Opens the infrared flow without a transition animation and finishes this screen,
                // so back does not return here.
                navigate(InfraredConfigNet1.class);
                overridePendingTransition(0, 0);
                finish();
                break;
            }
            case R.id.layout_top_right_text: {
                Intent intent = new Intent(this, HomeActivity.class);
                // CLEAR_TOP reuses an existing HomeActivity in the task and clears the activities
                // above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                navigate(intent);
                finish();
                break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Deletes the entries for the steps after this one, ConfigNet2 through ConfigNet4;
        // onResume repeats the same set.
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityUtils.getInstance().delActivity(ConfigNet2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_1.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet3_2.class.getSimpleName());
        ActivityUtils.getInstance().delActivity(ConfigNet4.class.getSimpleName());
    }
}
