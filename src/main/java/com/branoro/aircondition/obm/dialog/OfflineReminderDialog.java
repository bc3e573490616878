package com.branoro.aircondition.obm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.branoro.aircondition.obm.R;

/**
 * Shown when the user taps a device that is offline: what to check, and two buttons, Feedback
 * (llFeedback) and Got it. setOnOkClickListener gets the taps of both; the view's id tells them
 * apart.
 */
public class OfflineReminderDialog extends Dialog {

    public OfflineReminderDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context context;
        private View.OnClickListener onOkClickListener;
        private OfflineReminderDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnOkClickListener(View.OnClickListener listener) {
            this.onOkClickListener = listener;
            return this;
        }

        /**
         * The dialog made by create().
         */
        public OfflineReminderDialog getDialog() {
            return dialog;
        }

        public OfflineReminderDialog create() {
            dialog = new OfflineReminderDialog(context);
            View root = LayoutInflater.from(context).inflate(R.layout.views_dialog_offline_reminder, null);
            root.findViewById(R.id.llFeedback).setOnClickListener(onOkClickListener);
            root.findViewById(R.id.views_offline_ok).setOnClickListener(onOkClickListener);
            dialog.setContentView(root);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }
    }
}
