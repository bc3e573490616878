package com.branoro.aircondition.obm.dialog;

import android.app.Activity;
import android.content.Context;

import com.branoro.aircondition.obm.R;

/**
 * Ready-made message dialogs shown from more than one flow.
 */
public class DialogUtils {

    /**
     * Bluetooth network set-up failed: what to check before trying again.
     */
    public static void showBleErrorDialog(Context context) {
        new CustomDialog.Builder(context)
                .setTitle(R.string.views_ble_error_title)
                .setMessage(R.string.views_ble_error_message)
                .setPositiveButton(R.string.views_ok, null)
                .create()
                .show();
    }

    /**
     * The account was created: activate it from the e-mail, then sign in. OK closes the dialog
     * and the sign-up screen.
     */
    public static void showRegisterTipsDialog(Context context) {
        CustomDialog dialog = new CustomDialog.Builder(context)
                .setTitle(R.string.views_register_tips_title)
                .setMessage(R.string.views_register_tips_message)
                .setPositiveButton(R.string.views_ok, (d, which) -> {
                    d.dismiss();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.show();
    }
}
