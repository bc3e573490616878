package com.branoro.aircondition.obm.dialog;

import android.content.Context;

import com.branoro.aircondition.obm.R;

/**
 * Asks the user to choose the region of the account before going on. One OK button closes it. Call builder() before show().
 */
public class RegionTipsDialog extends OkTipsDialog {

    public RegionTipsDialog(Context context) {
        super(context, R.string.views_region_tips_title, R.string.views_region_tips_message);
    }
}
