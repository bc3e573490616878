package com.branoro.aircondition.obm.activity;

import android.os.Bundle;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;

/**
 * The terms of service and the privacy policy, to read (builds without the GDPR page).
 */
public class TermsAndPrivacyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_privacy);
        initTopLeft(true);
        initTitle(R.string.screens_a_terms_and_privacy_title);
    }
}
