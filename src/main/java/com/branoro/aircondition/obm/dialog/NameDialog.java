package com.branoro.aircondition.obm.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;

/**
 * A CustomDialog that asks for a name: its message is the starting text of an edit field, and
 * getMessage() reads what the user typed (for a button's listener).
 */
public class NameDialog extends CustomDialog {

    public NameDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        private CharSequence message;
        private EditText editText;

        public Builder(Context context) {
            super(context);
        }

        @Override
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * The text in the edit field; before create(), the text given to setMessage.
         */
        public String getMessage() {
            if (editText != null) {
                return editText.getText().toString();
            }
            return message == null ? "" : message.toString();
        }

        @Override
        public NameDialog create() {
            NameDialog dialog = new NameDialog(context);
            View root = build(dialog);
            editText = root.findViewById(R.id.views_dialog_edit);
            editText.setText(message, TextView.BufferType.EDITABLE);
            editText.setSelection(editText.getText().length());
            editText.setVisibility(View.VISIBLE);
            return dialog;
        }
    }
}
