/*
 * Shows a bottom dialog with a GIF animation about the water bucket and a button that closes it.
 * Which animation plays is chosen once in builder() from isDm and type, so the three-argument
 * constructor or setType() must be used before builder(); later changes do not reach a dialog that
 * is already built. builder() also creates mDialog, which show(), dismiss() and
 * setCanceledOnTouchOutside() rely on.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.branoro.aircondition.obm.R;
import com.branoro.api.command.dehumidificator.DeHumidification;

public class DmWaterFullDialog {

    private Button mButton;

    /**
     * Public so callers can work on the Dialog directly, for example to attach a dismiss listener,
     * which dismiss() later clears.
     */
    public Dialog mDialog;
    private Context mContext;
    private ImageView iv_gif;

    //是否是除湿机
    private boolean isDm = true;
    //除湿机满水
    private int type = 38;
    private TextView tvTips;

    public DmWaterFullDialog(Context context){
        mContext = context;
    }

    public DmWaterFullDialog(Context context, int type, boolean isDm){
        mContext = context;
        this.type = type;
        this.isDm = isDm ;
    }
    /**
     * Affects only a dialog built after this call.
     */
    public void setType(int type){
        this.type = type;
    }

    public DmWaterFullDialog builder(){
        // 获取Dialog布局
        View view = View.inflate(mContext, R.layout.activity_dm_water_full_dialog, null);
        mButton = (Button)view.findViewById(R.id.btn_water_level_dialog);
        // Calls mDialog.dismiss() directly, so closing through this button skips the listener
        // clearing that dismiss() does.
        mButton.setOnClickListener(view1 -> {
            mDialog.dismiss();
        });
        tvTips = (TextView) view.findViewById(R.id.tvTips);
        iv_gif = (ImageView)view.findViewById(R.id.iv_gif);

        // Kept as the animation whenever isDm is true.
        int res = R.drawable.dm_water_full_p2_anim;
        // When not a dehumidifier: bucket_full by default, and type BUCKET_REMOVE switches to
        // bucket_removed with the bucketTips text. When isDm is true, type is ignored.
        if(isDm == false){
            res = R.drawable.bucket_full;
            if(type == DeHumidification.BUCKET_REMOVE){
                tvTips.setText(R.string.bucketTips);
                res = R.drawable.bucket_removed;
            }

        }

        // Glide decodes the resource as a GIF in full ARGB_8888 colour and loads it into iv_gif.
        RequestBuilder load = Glide.with(mContext)
                .asGif()
                .load(res)
                .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888);
        load.into(iv_gif);

        // 定义Dialog布局和参数
        mDialog = new Dialog(mContext, R.style.bottom_view_style);
        mDialog.setContentView(view);

        Window dialogWindow = mDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM|Gravity.CENTER);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        return this;
    }

    public DmWaterFullDialog setCanceledOnTouchOutside(boolean cancel){
        mDialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void show(){
        if(mDialog != null && !mDialog.isShowing()){
            mDialog.show();
        }
    }

    public void dismiss(){
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        // Runs whether or not the dialog was showing, so any dismiss listener set through mDialog
        // is dropped after this call.
        if(mDialog != null){
            mDialog.setOnDismissListener(null);
        }
    }
}
