/*
 * Blurs a bitmap with RenderScript's built-in Gaussian blur, using one RenderScript context
 * created in the constructor. Each blur call allocates its own input, output, script and type, and
 * destroys them on the success path. The context lives until destory() releases it, so that call
 * must come last.
 */
package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.Type;

public class RenderScriptGaussianBlur {

    private RenderScript rs;
    public RenderScriptGaussianBlur(Context context){
        rs = RenderScript.create(context);
    }

    /**
     * If any step fails, the exception is printed and whatever blurredBitmap holds is returned.
     * That is null if the copy failed, or the unblurred copy if a later step failed, for example
     * when setRadius rejects a radius outside (0, 25].
     */
    public Bitmap blur(float radius, Bitmap bitmap){
        Bitmap blurredBitmap = null;
        try {
            // 创建bitmap
            blurredBitmap = Bitmap.createBitmap(bitmap);

            // 分配一些内存
            final Allocation input = Allocation.createFromBitmap(rs, blurredBitmap);
            // The output reuses the input's type, so it has the same size and pixel format as the
            // copy.
            final Type outType = input.getType();
            Allocation output = Allocation.createTyped(rs, outType);

            // 加载高斯模糊脚本对象
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // 设置半径
            script.setRadius(radius);

            // The intrinsic reads from this input, and forEach writes the blurred pixels into
            // output, which is then copied back over the bitmap.
            script.setInput(input);

            // 模糊图像
            script.forEach(output);

            // 将模糊的图像复制到bitmap
            output.copyTo(blurredBitmap);

            // 结束
            input.destroy();
            output.destroy();
            script.destroy();
            outType.destroy();
        }catch (Exception e){
            e.printStackTrace();
        }
        return blurredBitmap;
    }

    public void destory(){
        if (rs != null) {
            // After this the context is gone, and further blur calls fail inside their try block.
            rs.destroy();
        }
    }
}
