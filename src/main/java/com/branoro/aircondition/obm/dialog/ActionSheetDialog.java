/*
 * Builds a choice sheet from an inflated layout, in a fixed order of calls: builder() must run
 * first, because it creates the dialog, the item container and the Cancel view that every other
 * method uses. After that, addSheetItem appends one tappable row per call, the setters adjust the
 * dialog, and show() displays it. Each setter returns this, so a sheet is usually set up as one
 * chain of calls.
 */
package com.branoro.aircondition.obm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;

/**
 * A choice sheet at the bottom of the screen: a list of items and a Cancel button under them.
 * Tapping an item closes the sheet and calls that item's listener. Cancel closes the sheet, or,
 * when a cancel listener is set, calls it instead.
 */
public class ActionSheetDialog {

    private final Context mContext;
    private Dialog mDialog;
    private LinearLayout mItemsLayout;
    private TextView mCancelTxt;

    public ActionSheetDialog(Context context) {
        mContext = context;
    }

    /**
     * Must be called before any other method. Calling it again makes a new dialog and a new
     * layout, so items added before are dropped.
     */
    public ActionSheetDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.views_dialog_action_sheet, null);
        mItemsLayout = view.findViewById(R.id.views_sheet_items);
        mCancelTxt = view.findViewById(R.id.views_sheet_cancel);
        // The default Cancel action; addCancelListener replaces this listener.
        mCancelTxt.setOnClickListener(v -> mDialog.dismiss());

        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        Window window = mDialog.getWindow();
        // A transparent window background lets only the layout's own background draw. Bottom
        // gravity and a MATCH_PARENT width put the sheet across the bottom edge of the screen.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
        }
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Adds an item under the ones already added; which is its index, from 0.
     */
    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, OnSheetItemClickListener listener) {
        // The index is read before the row is added, so the first item gets 0 and the second gets
        // 1.
        final int which = mItemsLayout.getChildCount();
        TextView item = new TextView(mContext);
        item.setText(text);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        item.setTextColor(color.getColor());
        item.setGravity(Gravity.CENTER);
        // The row is 48dp tall, converted to pixels for this screen; at a density of 2.0 that is
        // 96 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                mContext.getResources().getDisplayMetrics());
        item.setOnClickListener(v -> {
            // The sheet closes before the listener runs, whether or not a listener was given.
            mDialog.dismiss();
            if (listener != null) {
                listener.onClick(which);
            }
        });
        mItemsLayout.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        return this;
    }

    /**
     * Cancel calls listener instead of closing the sheet.
     */
    public ActionSheetDialog addCancelListener(View.OnClickListener listener) {
        mCancelTxt.setOnClickListener(listener);
        return this;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }

        public int getColor() {
            // The hex string is parsed again on each call.
            return Color.parseColor(color);
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }
}
