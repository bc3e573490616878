package com.branoro.aircondition.obm.dialog;

import android.content.Context;

import com.branoro.aircondition.obm.R;

/**
 * Tells the user, who tapped the Twitter sign-in, that it is not available and to sign in with e-mail. One OK button closes it. Call builder() before show().
 */
public class TwitterTipDialog {

    private final Context mContext;
    private CustomDialog mDialog;

    public TwitterTipDialog(Context context) {
        mContext = context;
    }

    public TwitterTipDialog builder() {
        mDialog = new CustomDialog.Builder(mContext)
                .setTitle(R.string.views_twitter_tip_title)
                .setMessage(R.string.views_twitter_tip_message)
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
