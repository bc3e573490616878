/*
 * Builds a plain Dialog from the screens_b_input_dialog layout: one text field and up to two
 * buttons. The set...Button calls store a text resource and a listener. create inflates the
 * layout, keeps its EditText for getMessage and wires each button through bind, so the setters
 * must be called before create. A listener is handed the dialog and BUTTON_POSITIVE or
 * BUTTON_NEGATIVE, and reads the typed text back from the same Builder.
 */
package com.branoro.aircondition.obm.activity.net.ble;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.branoro.aircondition.obm.R;

/**
 * Asks again for the router's Wi-Fi password when the appliance could not join the network. The
 * Builder's getMessage gives what was typed, read when a button is pressed.
 */
public class InputDialog extends Dialog {

    public InputDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context mContext;
        /**
         * Replaced by each create, so getMessage reads the field of the dialog created last; null
         * until the first create.
         */
        private EditText mInput;
        /**
         * String resource ids; 0, the value when the setter is never called, hides that button.
         */
        private int mPositiveText;
        private int mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        /**
         * The text typed so far; empty before the dialog is created.
         */
        public String getMessage() {
            return mInput == null ? "" : mInput.getText().toString();
        }

        public InputDialog create() {
            final InputDialog dialog = new InputDialog(mContext);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.screens_b_input_dialog, null);
            mInput = layout.findViewById(R.id.screens_b_input_text);
            // The dialog is passed to both listeners and is not closed for them, so a listener
            // that wants it gone must dismiss it itself; only a button without a listener closes
            // it here.
            bind(dialog, layout.findViewById(R.id.screens_b_input_positive), mPositiveText, mPositiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            bind(dialog, layout.findViewById(R.id.screens_b_input_negative), mNegativeText, mNegativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        /**
         * A button without text is not shown; one without a listener only closes the dialog.
         */
        private static void bind(final InputDialog dialog, Button button, int text,
                                 final DialogInterface.OnClickListener listener, final int which) {
            // Checked before the click handler is set, so a hidden button never gets one.
            if (text == 0) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onClick(dialog, which);
                } else {
                    dialog.dismiss();
                }
            });
        }
    }
}
