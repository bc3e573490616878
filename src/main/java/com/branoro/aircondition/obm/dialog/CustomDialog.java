/*
 * Builds the app's message dialog. Its Builder only records settings in fields; create() makes the
 * dialog and calls build(), which inflates views_dialog_custom, fills the close button, title,
 * progress, content view, message and the three buttons from those fields, and then sets the
 * layout as the dialog's content. Settings changed after create() do not reach a dialog that was
 * already built. Subclasses reuse build() and then adjust the root view it returns.
 */
package com.branoro.aircondition.obm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;

/**
 * The app's plain message dialog: an optional title, a message or a caller's content view, and up
 * to three buttons (negative, neutral, positive from left to right). Built with a Builder.
 * <p>
 * A button's listener gets the dialog and DialogInterface.BUTTON_*; the listener closes the dialog
 * itself (dismiss or cancel), so it can also keep it open. A button set with a null listener just
 * closes the dialog.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
        // The no-title feature must be requested before any content is set. Requesting it in the
        // constructor keeps it ahead of build()'s setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        protected final Context context;
        private CharSequence title;
        private int titleTextStyle = Typeface.NORMAL;
        private CharSequence message;
        /**
         * A value of 0 means not set here, as it does for backgroundDrawableRes and
         * cancelTextColorRes; build() skips each field that is 0.
         */
        private int messageTextColorRes;
        private View contentView;
        private boolean showProgress;
        private boolean showCloseBtn;
        private int backgroundDrawableRes;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private CharSequence neutralText;
        private int cancelTextColorRes;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener neutralListener;
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(int title) {
            // The int overloads resolve a string resource through context.getText, which keeps any
            // styling in the text.
            return setTitle(context.getText(title));
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /**
         * @param style a Typeface style, e.g. Typeface.BOLD
         */
        public Builder setTitleTextStyle(int style) {
            this.titleTextStyle = style;
            return this;
        }

        public Builder setMessage(int message) {
            return setMessage(context.getText(message));
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setMessageTextColor(int colorRes) {
            this.messageTextColorRes = colorRes;
            return this;
        }

        /**
         * Shows view below the message.
         */
        public Builder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /**
         * Shows a spinning progress indicator above the message.
         */
        public Builder setShowProgress(boolean showProgress) {
            this.showProgress = showProgress;
            return this;
        }

        /**
         * Shows a close button in the top corner, which cancels the dialog.
         */
        public Builder setIsShowCloseBtn(boolean showCloseBtn) {
            this.showCloseBtn = showCloseBtn;
            return this;
        }

        public Builder setBackgroundDrawable(int drawableRes) {
            this.backgroundDrawableRes = drawableRes;
            return this;
        }

        /**
         * The text colour of the negative button.
         */
        public Builder setCancelTextColor(int colorRes) {
            this.cancelTextColorRes = colorRes;
            return this;
        }

        public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(context.getText(text), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(context.getText(text), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNeutralButton(int text, DialogInterface.OnClickListener listener) {
            return setNeutralButton(context.getText(text), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.neutralText = text;
            this.neutralListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public CustomDialog create() {
            CustomDialog dialog = new CustomDialog(context);
            build(dialog);
            return dialog;
        }

        /**
         * Inflates the dialog's view into dialog and fills it from what was set.
         */
        protected View build(CustomDialog dialog) {
            View root = LayoutInflater.from(context).inflate(R.layout.views_dialog_custom, null);
            if (backgroundDrawableRes != 0) {
                root.setBackgroundResource(backgroundDrawableRes);
            }
            View close = root.findViewById(R.id.views_dialog_close);
            close.setVisibility(showCloseBtn ? View.VISIBLE : View.GONE);
            // The close button cancels rather than dismisses, so an onCancelListener set on the
            // dialog also runs for it.
            close.setOnClickListener(v -> dialog.cancel());

            TextView titleView = root.findViewById(R.id.views_dialog_title);
            // A title is applied only when one was set; otherwise the title view keeps whatever
            // the layout gives it.
            if (title != null) {
                titleView.setText(title);
                titleView.setTypeface(Typeface.DEFAULT, titleTextStyle);
                titleView.setVisibility(View.VISIBLE);
            }
            root.findViewById(R.id.views_dialog_progress).setVisibility(showProgress ? View.VISIBLE : View.GONE);

            TextView messageView = root.findViewById(R.id.views_dialog_message);
            if (contentView != null) {
                FrameLayout content = root.findViewById(R.id.views_dialog_content);
                // A view can have only one parent. Detaching it first lets the same content view
                // be passed to a second create(); without this, addView throws
                // IllegalStateException.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                content.addView(contentView);
                content.setVisibility(View.VISIBLE);
            }
            if (message != null) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            }
            // The colour is applied even when no message was set.
            if (messageTextColorRes != 0) {
                messageView.setTextColor(context.getResources().getColor(messageTextColorRes));
            }

            // Each button is shown only when its text was set, so a builder with no buttons set
            // gives a dialog without buttons.
            setButton(dialog, root.findViewById(R.id.views_dialog_positive), positiveText, positiveListener,
                    DialogInterface.BUTTON_POSITIVE);
            setButton(dialog, root.findViewById(R.id.views_dialog_negative), negativeText, negativeListener,
                    DialogInterface.BUTTON_NEGATIVE);
            setButton(dialog, root.findViewById(R.id.views_dialog_neutral), neutralText, neutralListener,
                    DialogInterface.BUTTON_NEUTRAL);
            // The colour is applied after setButton, and it is applied even if the negative button
            // stays hidden.
            if (cancelTextColorRes != 0) {
                ((Button) root.findViewById(R.id.views_dialog_negative))
                        .setTextColor(context.getResources().getColor(cancelTextColorRes));
            }

            // The cancel listener is set only when one was given; a null here leaves the dialog's
            // listener unchanged.
            if (onCancelListener != null) {
                dialog.setOnCancelListener(onCancelListener);
            }
            // The root is attached only after all its views have been filled.
            dialog.setContentView(root);
            if (dialog.getWindow() != null) {
                // A transparent window background leaves only the root's own background visible,
                // including one set through setBackgroundDrawable.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            // The root is returned so that subclasses can find their own extra views in it.
            return root;
        }

        private void setButton(DialogInterface dialog, Button button, CharSequence text,
                               DialogInterface.OnClickListener listener, int which) {
            // Only null hides the button; an empty text still shows an empty button.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            // The which value passed to the listener lets one listener serve several buttons and
            // tell them apart.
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
