/*
 * Entry screen for device sharing with two choices. The owner option opens the list of devices
 * that can be shared as QR codes. The member option opens the ConfigNet3_1 scanner screen, but
 * only once camera permission is held. Without the permission, a dialog explains the need and, if
 * the user agrees, requests it with code 102; the permission result then runs dealScan again.
 */
package com.branoro.aircondition.obm.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.net.ConfigNet3_1;
import com.branoro.aircondition.obm.dialog.CommontTipsDialog;
import com.branoro.aircondition.obm.tools.PermissionUtils;
import com.branoro.aircondition.obm.weather.JBaseActivity;

public  class ShareDeviceActivity extends JBaseActivity {

    @Override
    public void initBar() {
        initTitle("Share Device");
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public int setLayout() {
        return R.layout.activity_share_device;
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        findViewById(R.id.tv_owner).setOnClickListener(this);
        findViewById(R.id.tv_member).setOnClickListener(this);
    }
    /**
     * Checks the camera permission each time it is called, so it serves both the first tap and the
     * retry after the permission result.
     */
    public void dealScan() {
        String[] permission = {Manifest.permission.CAMERA};
        if (PermissionUtils.checkPermission(this,permission)) {
            Intent intent=new Intent(this, ConfigNet3_1.class);
            // SCALE_TYPE 1 is passed to the scanner screen, which reads it.
            intent.putExtra("SCALE_TYPE", 1);
            navigate(intent);
        } else {
            CommontTipsDialog.Builder builder = new CommontTipsDialog.Builder(ShareDeviceActivity.this);
            builder.setTopImageVisiable(false);
            builder.setMessage(getString(R.string.we_need_access_to_your_photo));
            builder.setPositiveButton(R.string.yes, (dialog, which) -> {
                // Request code 102 must match the check in onRequestPermissionsResult, or the scan
                // never resumes after the system prompt.
                PermissionUtils.checkAndRequestPermission(this,permission,102);
                dialog.cancel();
            });
            builder.setNegativeButton(R.string.no, (dialog, which) -> dialog.cancel());
            builder.create().show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs dealScan again whatever the user chose: a grant goes straight to the scanner, and a
        // refusal shows the explanation dialog again.
        if(requestCode==102){
            dealScan();
        }
    }

    @Override
    public void onClick(View view) {
        // The base handler runs first for every click, then the two sharing choices are routed
        // here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_owner:
                navigate(ShareDeviceQRCodeListActivity.class);
                break;
            case R.id.tv_member:
                dealScan();
                break;
            default:
                break;
        }
    }
}
