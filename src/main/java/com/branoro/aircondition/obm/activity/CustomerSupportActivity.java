/*
 * Shows a fixed screen and hands the number to whatever app handles ACTION_DIAL. ACTION_DIAL only
 * fills in the dialler, so no call starts until the user presses call there.
 */
package com.branoro.aircondition.obm.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.base.BaseActivity;

/**
 * The customer service hotline; a tap on it opens the phone's dialler with the number.
 */
public class CustomerSupportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_support);
        initTopLeft(true);
        initTitle(R.string.screens_a_customer_support_title);
        findViewById(R.id.layout_call).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks on any other view are left to the base class's onClick, called above.
        if (v.getId() == R.id.layout_call) {
            // Only the digits are dialled: "555-0100-000" becomes tel:5550100000.
            String number = getString(R.string.screens_a_customer_support_phone).replaceAll("[^0-9+]", "");
            // With no dialler app installed, startActivity throws ActivityNotFoundException.
            // Catching it keeps the screen open instead of crashing, and the tap then does
            // nothing.
            try {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
}
