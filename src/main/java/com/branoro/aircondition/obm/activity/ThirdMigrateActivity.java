/*
 * Offers two migration routes as tappable rows. The first needs a region: if the shared
 * Content.mRegion is null or has an empty name, it opens the region list for a result, and
 * otherwise it goes straight to the QR code screen; the second always opens the email screen.
 */
package com.branoro.aircondition.obm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.region.RegionListActivity;
import com.branoro.aircondition.obm.tools.Constant;
import com.branoro.cons.Content;

public class ThirdMigrateActivity extends JBaseActivity {

    private LinearLayout ll_plan_a;
    private LinearLayout ll_plan_b;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_third_migrate);
        initTopLeft(true, R.drawable.icon_back);
        initTitle(getString(R.string.migrate_to_msmarthome));
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        super.initView();
        ll_plan_a = findViewById(R.id.ll_plan_a);
        ll_plan_b = findViewById(R.id.ll_plan_b);

        ll_plan_a.setOnClickListener(view -> {
            // Content.mRegion is read at tap time, so a region set elsewhere before the tap is
            // used.
            if (Content.mRegion == null || TextUtils.isEmpty(Content.mRegion.getName())){
                Intent intent = new Intent(ThirdMigrateActivity.this, RegionListActivity.class);
                intent.putExtra("KEY_REGION_MODIFY", false);
                intent.putExtra("KEY_COME_FROM", "COME_FROM_MIGRATE_QRCODE");
                startActivityForResult(intent, Constant.REQUEST_CODE_REGION_LIST_ACTIVITY);
            }else {
                navigate(ThirdMigrateQRCodeActivity.class);
            }
        });

        ll_plan_b.setOnClickListener(view -> {
            navigate(ThirdMigrateEmailActivity.class);
        });
    }
}
