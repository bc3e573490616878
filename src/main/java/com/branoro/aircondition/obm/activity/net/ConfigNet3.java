/*
 * Method-choice step that offers scanning or manual setup. Both choices proceed only when GPSUtils
 * reports location as on, and each forwards this activity's intent extras unchanged to
 * ConfigNet3_1 or ConfigNet3_2. When location is off, a dialog offers to open the location
 * settings instead.
 */
package com.branoro.aircondition.obm.activity.net;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.dialog.CustomDialog;
import com.branoro.aircondition.obm.tools.ActivityUtils;
import com.branoro.aircondition.obm.tools.GPSUtils;

public class ConfigNet3 extends JBaseActivity {

    /**
     * Created on the first location prompt and reused afterwards.
     */
    CustomDialog mCustomDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_config_layout_3);
        super.onCreate(savedInstanceState);
        ActivityUtils.getInstance().addActivity(getClass().getSimpleName(), this);
    }

    @Override
    public void initBar() {
        super.initBar();
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.choose_method);
    }

    @Override
    public void initView() {
        findViewById(R.id.scan_code).setOnClickListener(this);
        findViewById(R.id.manual_setup).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.scan_code:
                if (!GPSUtils.isOpen(this)) {
                    showDialogToOpenLocation();
                } else {
                    Intent intent = new Intent(this, ConfigNet3_1.class);
                    // Extras are copied only when present, so a launch without extras starts the
                    // next step with none.
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    navigate(intent);
                }
                break;
            case R.id.manual_setup:
                if (!GPSUtils.isOpen(this)) {
                    showDialogToOpenLocation();
                } else {
                    Intent intent = new Intent(this, ConfigNet3_2.class);
                    if (getIntent() != null && getIntent().getExtras() != null) {
                        intent.putExtras(getIntent().getExtras());
                    }
                    navigate(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * Builds the prompt once; later calls only show it again, and do nothing if it is already
     * visible, so repeated taps do not stack dialogs.
     */
    public void showDialogToOpenLocation() {
        if (mCustomDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.gps_request_title);
            builder.setMessage(R.string.gps_request_content);
            builder.setNegativeButton(R.string.location_permission_request_btn_cancel, null);
            // The positive button opens the location settings page through GPSUtils and then
            // dismisses the dialog; setCancelable(false) leaves the two buttons as the way out.
            builder.setPositiveButton(R.string.go_to_gps_settings, (dialog, which) -> {
                GPSUtils.jumpToOpenPage(this);
                dialog.dismiss();
            });
            mCustomDialog = builder.create();
            mCustomDialog.setCancelable(false);
        }
        if (!mCustomDialog.isShowing()) {
            mCustomDialog.show();
        }
    }
}
