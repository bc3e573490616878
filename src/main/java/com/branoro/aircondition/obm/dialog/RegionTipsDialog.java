package com.branoro.aircondition.obm.dialog;

import android.content.Context;

import com.branoro.aircondition.obm.R;

/**
 * Asks the user to choose the region of the account before going on. One OK button closes it. Call builder() before show().
 */
public class RegionTipsDialog {

    private final Context mContext;
    private CustomDialog mDialog;

    public RegionTipsDialog(Context context) {
        mContext = context;
    }

    public RegionTipsDialog builder() {
        mDialog = new CustomDialog.Builder(mContext)
                .setTitle(R.string.views_region_tips_title)
                .setMessage(R.string.views_region_tips_message)
                .setPositiveButton(R.string.views_ok, null)
                .create();
        return this;
    }

    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
