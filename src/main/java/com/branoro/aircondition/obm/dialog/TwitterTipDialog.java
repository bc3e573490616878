package com.branoro.aircondition.obm.dialog;

import android.content.Context;

import com.branoro.aircondition.obm.R;

/**
 * Tells the user, who tapped the Twitter sign-in, that it is not available and to sign in with e-mail. One OK button closes it. Call builder() before show().
 */
public class TwitterTipDialog extends OkTipsDialog {

    public TwitterTipDialog(Context context) {
        super(context, R.string.views_twitter_tip_title, R.string.views_twitter_tip_message);
    }
}
