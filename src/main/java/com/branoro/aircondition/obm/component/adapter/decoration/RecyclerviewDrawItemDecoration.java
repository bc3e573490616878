/*
 * Draws a full-width coloured bar below every RecyclerView item except the last. It reserves the
 * same height as a bottom offset, so the bar fills the gap between items instead of covering the
 * next one. The constructor converts the height once, getItemOffsets creates the space, and onDraw
 * paints into it.
 */
package com.branoro.aircondition.obm.component.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.aircondition.obm.tools.UnitHelper;

/**
 * 自定义装饰画线
 */

public class RecyclerviewDrawItemDecoration extends RecyclerView.ItemDecoration {

    private int mTargetValue;
    private Paint mPaint;
    private int mWight;


    public RecyclerviewDrawItemDecoration(Context context, @ColorRes int lineColor, int height) {
        super();
        // height is passed through UnitHelper.dp2px and truncated to int; the same value sets both
        // the bar thickness and the gap.
        mTargetValue = (int) UnitHelper.dp2px(context, height);
        // The right edge is fixed to the display width rather than the RecyclerView width.
        mWight = context.getResources().getDisplayMetrics().widthPixels;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(context.getResources().getColor(lineColor));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (parent.getAdapter() == null) {
            return;
        }
        int childCount = parent.getChildCount();
        int itemCount = parent.getAdapter().getItemCount();
        int pos;
        View childAt;
        int left;
        int top;
        int right;
        int bottom;
        for (int i = 0; i < childCount; i++) {
            childAt = parent.getChildAt(i);
            pos = parent.getChildAdapterPosition(childAt);
            left = 0;
            top = childAt.getBottom();
            right = mWight;
             bottom = childAt.getBottom() + mTargetValue;
            // Reaching the last adapter position ends the pass, so no later child gets a bar; the
            // all-zero rect drawn first is empty. Example: with 5 items, positions 0 to 3 get bars
            // and position 4 stops the loop.
            if (pos >= itemCount - 1) {
                //最后一个不会绘制
                bottom = right = top = left = 0;
                c.drawRect(left, top, right, bottom, mPaint);
                return;
            }

            c.drawRect(left, top, right, bottom, mPaint);
        }
    }

    @Override
    public void getItemOffsets(final Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //类似 Padding ，在每个 item 的不同方向添加偏移
        if (parent.getAdapter() == null) {
            return;
        }

        int pos = parent.getChildAdapterPosition(view);

        //最后一个不会留有偏移
        if (pos != parent.getAdapter().getItemCount() - 1) {
            // Example: with 5 items, positions 0 to 3 get a bottom gap of mTargetValue pixels and
            // position 4 gets none.
            outRect.bottom = mTargetValue;
        }
    }
}
