// Stand-in for the maker's helper SDK (com.branoro.ac.meisdk, not served): its centred alert
// dialog, built here on the framework's AlertDialog with the calls the app chains:
// new AlertCenterDialog(context).builder().setMsg(..).setCancelable(..).setPositiveButton(..).show().
package com.branoro.ac.meisdk.views;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class AlertCenterDialog {

    private final Context mContext;
    private AlertDialog.Builder mBuilder;
    private AlertDialog mDialog;

    public AlertCenterDialog(Context context) {
        mContext = context;
    }

    public AlertCenterDialog builder() {
        mBuilder = new AlertDialog.Builder(mContext);
        return this;
    }

    public AlertCenterDialog setMsg(String msg) {
        mBuilder.setMessage(msg);
        return this;
    }

    public AlertCenterDialog setCancelable(boolean cancelable) {
        mBuilder.setCancelable(cancelable);
        return this;
    }

    /**
     * A click on the button runs the listener with the button's view, then closes the dialog.
     */
    public AlertCenterDialog setPositiveButton(String text, final View.OnClickListener listener) {
        mBuilder.setPositiveButton(text, (dialog, which) -> {
            if (listener != null) {
                listener.onClick(mDialog.getButton(which));
            }
        });
        return this;
    }

    public void show() {
        mDialog = mBuilder.show();
    }
}
