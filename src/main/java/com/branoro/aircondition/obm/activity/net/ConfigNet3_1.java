/*
 * Code-capture step built on BaseCaptureActivity. It reads the device type and subtype from
 * Content.mNetBean and a SCALE_TYPE extra, then sets the title and hint image to match. A
 * successful capture stores the result as the device SSID and moves to ConfigNet4; a failure shows
 * a toast and closes the step. onNewIntent repeats the setup, so a reused instance reflects the
 * new intent.
 */
package com.branoro.aircondition.obm.activity.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.BaseCaptureActivity;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.tools.ActivityUtils;
import com.branoro.cons.Content;

public class ConfigNet3_1 extends BaseCaptureActivity {

    ImageView mView;
    String mType;
    int mSubType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_3_1);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
    }

    @Override
    public void loadData() {
        super.loadData();
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        Intent intent = getIntent();
        if (null != intent) {
            // mScaleType is inherited from the base class; a missing SCALE_TYPE extra gives 0,
            // which takes the device-title path.
            mScaleType = intent.getIntExtra("SCALE_TYPE", 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mType = Content.mNetBean.getDeviceType();
        mSubType = Content.mNetBean.getDeviceSubType();
        if (null != intent) {
            mScaleType = intent.getIntExtra("SCALE_TYPE", 0);
            // initBar and initView rerun only for a non-null intent, so the title and hint image
            // follow its SCALE_TYPE.
            initBar();
            initView();
        }
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        // Scale type 1 always gets the qr_code title; any other value picks a device title, and a
        // type other than 0xFD, 0xA1 or 0xAC sets no title here.
        if (mScaleType == 1) {
            initTitle(R.string.qr_code);
        } else {
            if ("0xFD".equals(mType)) {
                initTitle(R.string.air_device_humidifier);
            } else if ("0xA1".equals(mType)) {
                int topTitle = mSubType == 1 ? R.string.air_device_dehum_dm : R.string.air_device_dehum;
                initTitle(topTitle);
            } else if ("0xAC".equals(mType)) {
                int topTitle;
                if (mSubType == 3) {
                    topTitle = R.string.air_device_window_ac;
                } else if (mSubType == 2) {
                    topTitle = R.string.air_device_portable_ac;
                } else {
                    // Subtype 4 gets the humidifier title; any subtype other than 2, 3 or 4 gets
                    // the split title.
                    topTitle = mSubType == 4 ? R.string.air_device_humidifier : R.string.air_device_split_type_ac;
                }
                initTitle(topTitle);
            }
        }
    }

    @Override
    public void initView() {
        super.initView();
        mView = findViewById(R.id.add_device_hint_img);
        // Hides the image for scale type 1 and shows it otherwise.
        if (mScaleType == 1) {
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.layout_top_right_text:
                Intent intent = new Intent(this, HomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                navigate(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void jumpSuc(String result) {
        // The result becomes the device SSID in the shared Content.mNetBean, where ConfigNet3_2
        // also reads the SSID for its texts.
        Content.mNetBean.setDeviceSSID(result);
        navigate(ConfigNet4.class);
    }

    @Override
    public void jumpFai() {
        // The step is finished after the toast, so the user lands back on the previous screen.
        postShowToast(R.string.the_device_is_not_in_ap_mode);
        finish();
    }
}
