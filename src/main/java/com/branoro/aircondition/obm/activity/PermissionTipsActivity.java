package com.branoro.aircondition.obm.activity;

import android.os.Bundle;
import android.view.View;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;

/**
 * Tells which permissions the app asks for and why, once HomeActivity opens it. "Got it" saves
 * IS_SHOW_PERMISSION_TIPS as false, so the home screen does not open it again; leaving by back
 * keeps it for the next start.
 */
public class PermissionTipsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_tips);
        initTopLeft(true);
        initTitle(R.string.screens_a_permission_tips_title);
        findViewById(R.id.btn_got_it).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_got_it) {
            SharedPreferencesTool.putObj(getApplicationContext(), Constant.IS_SHOW_PERMISSION_TIPS, false);
            finish();
        }
    }
}
