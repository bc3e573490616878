/*
 * Shows whether camera, location and storage permissions are granted and whether Bluetooth is
 * switched on, and opens system settings so the user can change them. initView makes the activity
 * the click handler for the four rows and caches the four status views. onResume rebuilds the
 * status labels each time the screen comes to the front, so changes made in settings appear on
 * return. The camera, location and storage rows all go to the page from PermissionPageUtils, and
 * the Bluetooth row goes to the system Bluetooth settings.
 */
package com.branoro.aircondition.obm.security;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.view.utils.ResourseUtils;
import com.branoro.aircondition.obm.tools.PermissionPageUtils;
import com.branoro.aircondition.obm.tools.SpanUtils;
import com.branoro.aircondition.obm.weather.JBaseActivity;
import com.permissionx.guolindev.PermissionX;

public class PermissionSettingActivity extends JBaseActivity {

    private TextView mCameraTip;
    private TextView mLocationTip;
    private TextView mStorageTip;
    private TextView mBluetoothTip;

    @Override
    public void initBar() {
        initTitle(R.string.permission_label);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_permission_setting;
    }

    @Override
    public void initView() {
        findViewById(R.id.layout_camera).setOnClickListener(PermissionSettingActivity.this);
        findViewById(R.id.layout_location).setOnClickListener(PermissionSettingActivity.this);
        findViewById(R.id.layout_storage).setOnClickListener(PermissionSettingActivity.this);
        findViewById(R.id.layout_bluetooth).setOnClickListener(PermissionSettingActivity.this);

        this.mCameraTip = findViewById(R.id.camera_tip);
        this.mLocationTip = findViewById(R.id.location_tip);
        this.mStorageTip = findViewById(R.id.storage_tip);
        this.mBluetoothTip = findViewById(R.id.bluetooth_tip);
    }

    @Override
    protected void onResume() {
        // The labels are refreshed here rather than in initView, because the user leaves for a
        // settings page and comes back.
        super.onResume();
        initTips();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_camera:
            case R.id.layout_location:
            case R.id.layout_storage:
                new PermissionPageUtils(this).jumpToPermissionPage();
                break;
            case R.id.layout_bluetooth:
                // Opens the system Bluetooth settings screen.
                startActivity(new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS));
                break;
        }
    }

    /**
     * Builds two styled labels on each refresh and shares them across all four rows: "allow" in
     * the main colour and "do not allow" in grey.
     */
    private void initTips(){
        SpannableStringBuilder allowLabel = new SpanUtils()
                .append(ResourseUtils.getString(this, R.string.allow))
                .setForegroundColor(ResourseUtils.getColor(this, R.color.common_main_color))
                .create();
        SpannableStringBuilder doNotAllowLabel = new SpanUtils()
                .append(ResourseUtils.getString(this, R.string.donot_allow))
                .setForegroundColor(ResourseUtils.getColor(this, R.color.grey_8e8e93))
                .create();

        // camera
        if (PermissionX.isGranted(this, Manifest.permission.CAMERA)){
            mCameraTip.setText(allowLabel);
        }else {
            mCameraTip.setText(doNotAllowLabel);
        }

        // location
        if (PermissionX.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)
                || PermissionX.isGranted(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
            mLocationTip.setText(allowLabel);
        }else {
            mLocationTip.setText(doNotAllowLabel);
        }

        // storage
        if (PermissionX.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // Storage status reflects only WRITE_EXTERNAL_STORAGE.
            mStorageTip.setText(allowLabel);
        }else {
            mStorageTip.setText(doNotAllowLabel);
        }

        // bluetooth
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
            mBluetoothTip.setText(allowLabel);
        }else {
            mBluetoothTip.setText(doNotAllowLabel);
        }
    }

    @Override
    public void loadData() {

    }
}
