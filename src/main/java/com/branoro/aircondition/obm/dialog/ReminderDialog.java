package com.branoro.aircondition.obm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.branoro.aircondition.obm.R;

/**
 * Shown before adding a device: what to check first, a "don't remind me again" box (the ImageView
 * iv_agree; its selected state is the tick) and an OK button. The caller's listeners do the work:
 * setOnClickListener gets taps on the box row (the row holds iv_agree), setOnOkClickListener gets
 * the OK button.
 */
public class ReminderDialog extends Dialog {

    public ReminderDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context context;
        private View.OnClickListener onClickListener;
        private View.OnClickListener onOkClickListener;
        private ReminderDialog dialog;
        private ImageView agreeImg;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public Builder setOnOkClickListener(View.OnClickListener listener) {
            this.onOkClickListener = listener;
            return this;
        }

        /**
         * The tick box; null before create().
         */
        public ImageView getAgreeImg() {
            return agreeImg;
        }

        /**
         * The dialog made by create().
         */
        public ReminderDialog getDialog() {
            return dialog;
        }

        public ReminderDialog create() {
            dialog = new ReminderDialog(context);
            View root = LayoutInflater.from(context).inflate(R.layout.views_dialog_reminder, null);
            agreeImg = root.findViewById(R.id.iv_agree);
            root.findViewById(R.id.views_reminder_agree).setOnClickListener(onClickListener);
            root.findViewById(R.id.views_reminder_ok).setOnClickListener(onOkClickListener);
            dialog.setContentView(root);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            return dialog;
        }
    }
}
