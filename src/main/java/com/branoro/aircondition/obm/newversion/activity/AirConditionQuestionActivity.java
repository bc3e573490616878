/*
 * Shows the question-and-answer screen. The layout is set before the base onCreate, so the title
 * and back icon set in initBar, which that onCreate calls, go into an inflated layout.
 */
package com.branoro.aircondition.obm.newversion.activity;

import android.os.Bundle;

import com.branoro.aircondition.obm.R;

public class AirConditionQuestionActivity extends JBaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        setContentView(R.layout.activity_aircondition_question);
        super.onCreate(bundle);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initBar() {
        initTitle(R.string.q_a);
        initTopLeft(true, R.drawable.icon_back);
    }

    @Override
    public void loadData() {

    }
}
