package com.branoro.aircondition.obm.dialog;

import android.content.Context;

import com.branoro.aircondition.obm.R;

/**
 * Tells the user that the air conditioner's water tank is full and must be emptied. One OK button closes it. Call builder() before show().
 */
public class WaterFullTipsDialog extends OkTipsDialog {

    public WaterFullTipsDialog(Context context) {
        super(context, R.string.views_water_full_title, R.string.views_water_full_message);
    }
}
