/*
 * The dehumidifier "More" menu: three rows, all handled by this activity's own onClick. Like the
 * other JBaseActivity screens here, it sets the layout before super.onCreate and fills the bar and
 * rows in the initBar and initView overrides. Each row opens one screen, and the share row is
 * shown only when the current appliance's owner is the user.
 */
package com.branoro.aircondition.obm.activity;

import android.os.Bundle;
import android.view.View;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.timer.ScheduleHelper;
import com.branoro.aircondition.obm.timer.ScheduleListDHActivity;
import com.branoro.aircondition.obm.timer.ScheduleListDHActivityV2;
import com.branoro.cons.Content;

/**
 * The dehumidifier's "More" page (the control screen's top-right button): its schedules, its
 * about page and, for the owner, sharing it.
 */
public class MoreDHActivity extends JBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is in place before the superclass's onCreate runs.
        setContentView(R.layout.activity_more_dh);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initBar() {
        initTopLeft(true);
        initTitle(R.string.More);
    }

    @Override
    public void initView() {
        findViewById(R.id.schedule_item).setOnClickListener(this);
        findViewById(R.id.rl_about).setOnClickListener(this);
        View share = findViewById(R.id.rl_share_device);
        // The listener is attached even when the row ends up hidden; a GONE view takes no clicks.
        share.setOnClickListener(this);
        // Only the owner shares an appliance.
        share.setVisibility(Content.currDevice != null && Content.currDevice.isDeviceOwner() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Base handling runs first; an id not listed in the switch falls to default and does
        // nothing further here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.schedule_item:
                // The choice between the two schedule list screens is made at each click, not when
                // the page opens.
                navigate(ScheduleHelper.enableScheduleV2UI() ? ScheduleListDHActivityV2.class : ScheduleListDHActivity.class);
                break;
            case R.id.rl_about:
                navigate(AboutDHActivity.class);
                break;
            case R.id.rl_share_device:
                navigate(ShareDeviceQRCodeDetailsActivity.class);
                break;
            default:
                break;
        }
    }
}
