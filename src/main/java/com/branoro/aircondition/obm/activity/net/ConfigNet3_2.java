/*
 * Manual step that shows caution and content texts built from the device SSID in Content.mNetBean,
 * and labels its button by whether the device Wi-Fi looks right. That check, isDeviceWifiOk, reads
 * the SSID and type from DataBase's device config bean rather than from Content.mNetBean, and
 * compares the SSID with a prefix chosen by type. On a pass the button goes to ConfigNet4;
 * otherwise it opens WifiListActivity with the same prefix as sub_type. onResume reruns the check,
 * so the label updates when the user comes back.
 */
package com.branoro.aircondition.obm.activity.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.config.fragment.DataBase;
import com.branoro.aircondition.obm.tools.ActivityUtils;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.cons.Content;

public class ConfigNet3_2 extends JBaseActivity {

    TextView mCautionTxt;
    TextView mContentTxt;
    Button mButton;
    String mType;
    int mSubType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_3_2);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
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

        if ("0xFD".equals(mType)) {
            initTitle(R.string.air_device_humidifier);
        } else if ("0xA1".equals(mType)) {
            int topTitle = mSubType == 1 ? R.string.air_device_dehum_dm : R.string.air_device_dehum;
            initTitle(topTitle);
        } else {
            int topTitle;
            if (mSubType == 3) {
                topTitle = R.string.air_device_window_ac;
            } else if (mSubType == 2) {
                topTitle = R.string.air_device_portable_ac;
            } else {
                topTitle = mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac;

            }
            initTitle(topTitle);
        }
        // Each string is formatted with the device SSID; these texts are set once here and are not
        // refreshed in onResume.
        setText(mCautionTxt, String.format(getString(R.string.net_caution_common_device_3), Content.mNetBean.getDeviceSSID()));
        setText(mContentTxt, String.format(getString(R.string.net_content_common_device_3), Content.mNetBean.getDeviceSSID()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNextStepText();
    }

    @Override
    public void initView() {
        super.initView();
        mButton = findViewById(R.id.button);
        mButton.setOnClickListener(this);

        // The caution text is clickable and leads back to ConfigNet1 in onClick.
        mCautionTxt.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.button:
                // Any exception from the check or the intent setup is only printed, leaving the
                // user on this screen.
                try {
                    if (isDeviceWifiOk()) {
                        navigate(ConfigNet4.class);
                    } else {
                        Intent intent = new Intent(this, WifiListActivity.class);
                        intent.putExtra("type", "MIDEA");
                        // Same type-to-prefix mapping as isDeviceWifiOk, passed to the Wi-Fi list
                        // as sub_type.
                        String deviceType = DataBase.getInstance().getDeviceConfigBean().getDeviceType();
                        String net_ac = "net_ac_";
                        if (StringUtils.isNotEmpty(deviceType) && "0xA1".toUpperCase().equals(deviceType.toUpperCase())) {
                            intent.putExtra("sub_type", "net_a1_");
                        } else if (StringUtils.isNotEmpty(deviceType) && "0xC3".toUpperCase().equals(deviceType.toUpperCase())) {
                            intent.putExtra("sub_type", "net_c3_");
                        } else {
                            intent.putExtra("sub_type", net_ac);
                        }
                        navigate(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.layout_top_right_text:
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                navigate(intent);
                finish();
                break;
            case R.id.caution:
                // Restarts pairing at ConfigNet1 and finishes this step.
                navigate(ConfigNet1.class);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Type matching ignores case, so 0xa1 and 0xA1 both pick net_a1_, and any type other than 0xA1
     * or 0xC3 keeps net_ac_. Example: type 0xA1 with SSID net_a1_5F2C passes, net_a1_XXXX fails
     * the suffix test, and net_ac_5F2C fails the prefix test.
     */
    private boolean isDeviceWifiOk() {
        String deviceSSID = DataBase.getInstance().getDeviceConfigBean().getDeviceSSID();
        String deviceType = DataBase.getInstance().getDeviceConfigBean().getDeviceType();
        String net_ac = "net_ac_";
        try {
            if (StringUtils.isNotEmpty(deviceType) && "0xA1".toUpperCase().equals(deviceType.toUpperCase())) {
                net_ac = "net_a1_";
            } else if (StringUtils.isNotEmpty(deviceType) && "0xC3".toUpperCase().equals(deviceType.toUpperCase())) {
                net_ac = "net_c3_";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both SSID and type must be non-empty, and the SSID must not end in XXXX and must start
        // with the prefix, all compared in upper case.
        return StringUtils.isNotEmpty(deviceSSID) && StringUtils.isNotEmpty(deviceType)
                && !deviceSSID.toUpperCase().endsWith("XXXX".toUpperCase()) && deviceSSID.toUpperCase().startsWith(net_ac.toUpperCase());
    }

    /**
     * A check that throws counts as passing, so the label falls back to next; the method returns
     * early if onResume runs before initView has set mButton.
     */
    private void updateNextStepText() {
        boolean isNext;
        try {
            isNext = isDeviceWifiOk();
        } catch (Exception e) {
            isNext = true;
            e.printStackTrace();
        }

        if (null == mButton) {
            return;
        }
        if (isNext) {
            mButton.setText(R.string.next);
        } else {
            mButton.setText(R.string.go_to_wifi_list);
        }
    }
}
