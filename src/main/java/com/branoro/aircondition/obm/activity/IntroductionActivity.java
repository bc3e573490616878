package com.branoro.aircondition.obm.activity;

import android.os.Bundle;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;

/**
 * What the app does: controlling the appliances, schedules, sharing (About > Introduction).
 */
public class IntroductionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);
        initTopLeft(true);
        initTitle(R.string.screens_a_introduction_title);
    }
}
