/*
 * Shows a centered, non-cancelable consent dialog where the user must tick a policy checkbox
 * before the agree button closes it, and where withdraw closes it and reports to the caller. The
 * constructor caches the display. builder() inflates the layout, wires the views and creates the
 * Dialog, and it must run before show(), which does nothing until then or while the dialog is
 * already showing. isSelectPolicy is the only record of the tick and flips on each tap of the
 * policy row.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;

public class AgreementServiceDialog {
    private LinearLayout ll_policy;
    private TextView tv_policy,tv_agree,tv_withdraw;
    private Context context;
    private Display display;
    /**
     * Starts false, so agree does nothing until the row has been tapped once.
     */
    private boolean isSelectPolicy = false;
    private OnClickWithdraw onClickWithdraw;
    private Dialog dialog;
    private ImageView iv_policy;


    public OnClickWithdraw getOnClickWithdraw() {
        return onClickWithdraw;
    }

    public void setOnClickWithdraw(OnClickWithdraw onClickWithdraw) {
        this.onClickWithdraw = onClickWithdraw;
    }

    public AgreementServiceDialog(Context context) {
        this.context = context;
        initDisplay();
    }

    public void initDisplay() {
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
    }

    public AgreementServiceDialog builder() {
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.view_agreement_service_dialog,null);
        // 设置Dialog最小宽度为屏幕宽度
        view.setMinimumWidth(display.getWidth());
        tv_policy = view.findViewById(R.id.tv_policy);
        ll_policy = view.findViewById(R.id.ll_policy);
        iv_policy = view.findViewById(R.id.iv_policy);
        // The two policy names are wrapped in font tags so Html.fromHtml colors them. Tapping
        // anywhere on the text opens the privacy page.
        String htmlString=
                context.getString(R.string.login_i_had_read_and_agreed_on)+"<font color='#649AFF'>"+
                        context.getString(R.string.login_privacy_policy)+"</font>"+
                        context.getString(R.string.policy_and)+"<font color='#649AFF'>"+
                        context.getString(R.string.login_sofware_license_and_user_service_agreement)+"</font>";

        tv_policy.setText(Html.fromHtml(htmlString));
        tv_policy.setOnClickListener(v -> {
            JumpUtils.gotoPrivacyPage(context);
        });
        ll_policy.setOnClickListener(v -> {
            // The icon and the agree button are set for the new state before the flag flips. For
            // example, from false the select icon is shown and agree is enabled, then the flag
            // becomes true.
            if(isSelectPolicy){
                iv_policy.setBackgroundResource(R.drawable.icon_select_device_unselect);
                tv_agree.setEnabled(false);
            }else{
                iv_policy.setBackgroundResource(R.drawable.icon_select_device_select);
                tv_agree.setEnabled(true);
            }
            isSelectPolicy = !isSelectPolicy;
        });
        // tv_agree is looked up after the row listener is registered, but that listener only runs
        // on a tap, after builder() has finished.
        tv_agree = view.findViewById(R.id.tv_agree);
        tv_agree.setOnClickListener(v -> {
            if(isSelectPolicy){
                // Only a ticked box records agreement, by storing false under IS_SHOW_POLICY_TIPS
                // before dismissing.
                SharedPreferencesTool.putObj(context, Constant.IS_SHOW_POLICY_TIPS, false);
                dialog.dismiss();
            }
        });
        tv_withdraw = view.findViewById(R.id.tv_withdraw);
        tv_withdraw.setOnClickListener(v -> {
            dialog.dismiss();
            // The callback runs without a null check, so setOnClickWithdraw must be called before
            // the dialog is shown.
            onClickWithdraw.onWithdraw(v);
        });


        dialog = new Dialog(context, R.style.center_dialog_style);
        dialog.setContentView(view);

        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return this;
    }

    public interface OnClickWithdraw{
        void onWithdraw(View view);
    }

    public void show() {
        if(dialog != null && !dialog.isShowing()){
            dialog.show();
        }

    }

}
