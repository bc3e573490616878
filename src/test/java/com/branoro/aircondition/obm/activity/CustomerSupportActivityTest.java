/*
 * Checks that the hotline row of CustomerSupportActivity starts the dialler with ACTION_DIAL and
 * the number as a tel: URI; ACTION_DIAL needs no call permission.
 */
package com.branoro.aircondition.obm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.branoro.aircondition.obm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MeFragment opens customer support with no extras.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomerSupportActivityTest {

    @Test
    public void hotline_opensTheDialler() {
        CustomerSupportActivity activity = Robolectric.setupActivity(CustomerSupportActivity.class);

        activity.findViewById(R.id.layout_call).performClick();

        // Only the started intent is recorded; no dialler runs.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550100000", dial.getDataString());
    }
}
