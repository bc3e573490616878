/*
 * Shows a centered dialog that suggests running a function refresh, with a refresh action and a
 * close button. The caller constructs it, sets the OnClickRefresh listener, calls builder() to
 * inflate and wire the layout, then calls show(). show() does nothing until builder() has created
 * the dialog. The default display is read at construction, and builder() uses its width as the
 * content's minimum width.
 */
package com.branoro.aircondition.obm.tools;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;

public class RefreshFunctionDialog {
    private Dialog dialog;
    private Context context;
    private Display display;
    private OnClickRefresh onClickRefresh;
    private TextView tv_content;

    private boolean isSelectPolicy = false;

    public OnClickRefresh getOnClickRefresh() {
        return onClickRefresh;
    }

    public void setOnClickRefresh(OnClickRefresh onClickRefresh) {
        this.onClickRefresh = onClickRefresh;
    }

    public RefreshFunctionDialog(Context context) {
        this.context = context;
        initDisplay();
    }

    public interface OnClickWithdraw{
        void onWithdraw(View view);
    }

    public interface OnClickRefresh{
        void onRefresh(View view);
    }

    public void initDisplay(){
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    }

    /**
     * Each call builds a new Dialog and replaces any earlier one held in the field. It returns
     * this so calls can be chained as builder().show().
     */
    public RefreshFunctionDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_refresh_function_dialog, null);
        // 设置Dialog最小宽度
        view.setMinimumWidth(display.getWidth());

        tv_content = (TextView) view.findViewById(R.id.tv_content);
        String content = "You may try \"" + "Refresh Function" + "\""+" to refresh your cache." +
                "If you still don't see the function,it probably means your machine model don't have this support in the app.";
        // The text goes through Html.fromHtml, so it is interpreted as HTML rather than shown
        // literally.
        tv_content.setText(Html.fromHtml(content));

        // The dialog is dismissed before the listener runs. onClickRefresh is called without a
        // null check, so it must be set before the user taps.
        view.findViewById(R.id.tv_refresh).setOnClickListener(v -> {
            dialog.dismiss();
            onClickRefresh.onRefresh(v);
        });

        view.findViewById(R.id.rl_close).setOnClickListener(v -> {
            dialog.dismiss();
        });


        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.center_dialog_style);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Zero offsets with CENTER gravity place the window in the middle of the screen.
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);

        return this;
    }

    public void show() {
        if (dialog != null && !dialog.isShowing()){
            dialog.show();
        }
    }

}
