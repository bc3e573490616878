/*
 * Shows a bottom dialog with a fixed GIF animation and a button that closes it. builder() creates
 * the dialog and must run before show(), dismiss() or setCanceledOnTouchOutside().
 */
package com.branoro.aircondition.obm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.branoro.aircondition.obm.R;

public class DmWaterTankSkewDialog {

    private Button mButton;

    private Dialog mDialog;
    private Context mContext;
    private ImageView iv_gif;

    public DmWaterTankSkewDialog(Context context){
        mContext = context;
    }

    public DmWaterTankSkewDialog builder(){
        // 获取Dialog布局
        View view = View.inflate(mContext, R.layout.activity_dm_water_tank_skew_dialog, null);
        mButton = (Button) view.findViewById(R.id.btn_water_level_dialog);
        // Dismisses through mDialog, which builder() assigns further down, before the button can
        // be tapped.
        mButton.setOnClickListener(view1 -> {
            mDialog.dismiss();
        });


        iv_gif = view.findViewById(R.id.iv_gif);

        // Glide decodes the resource as a GIF in full ARGB_8888 colour and loads it into iv_gif.
        RequestBuilder load = Glide.with(mContext)
                .asGif()
                .load(R.drawable.dm_water_tank_skew_eb_anim)
                .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888);
        load.into(iv_gif);

        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.bottom_view_style);
        mDialog.setContentView(view);

        // The window is pinned to the bottom edge, takes the full width and is only as tall as its
        // content.
        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM|Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        // A transparent window background means only the inflated layout draws a background, with
        // no default dialog frame behind it.
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        return this;
    }

    public DmWaterTankSkewDialog setCanceledOnTouchOutside(boolean cancel){
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Guarded so that repeated calls while the dialog is visible do nothing.
     */
    public void show(){
        if(mDialog != null && !mDialog.isShowing()){
            mDialog.show();
        }
    }

    public void dismiss(){
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
    }

}
