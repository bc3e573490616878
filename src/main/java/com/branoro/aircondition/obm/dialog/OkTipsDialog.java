package com.branoro.aircondition.obm.dialog;

import android.content.Context;

import com.branoro.aircondition.obm.R;

/**
 * A tip with a title, a message and one OK button that closes it; each subclass names its texts.
 * Call builder() before show().
 */
public abstract class OkTipsDialog {

    private final Context mContext;
    private final int mTitleRes;
    private final int mMessageRes;
    private CustomDialog mDialog;

    protected OkTipsDialog(Context context, int titleRes, int messageRes) {
        mContext = context;
        mTitleRes = titleRes;
        mMessageRes = messageRes;
    }

    public OkTipsDialog builder() {
        mDialog = new CustomDialog.Builder(mContext)
                .setTitle(mTitleRes)
                .setMessage(mMessageRes)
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
