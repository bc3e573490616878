/*
 * Frame layout that reports vertical drags to an OnTouchUpOrDown listener. onInterceptTouchEvent
 * records the down Y and takes over the gesture once the finger has moved vertically by the system
 * touch slop. Later move events then reach onTouchEvent, which compares the travel against 40dp
 * and calls slide up, slide down or dispatch.
 */
package com.branoro.aircondition.obm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.branoro.aircondition.obm.tools.DensityUtil;

public class MyFrameLayout extends FrameLayout {

    /**
     * Set only in onInterceptTouchEvent on ACTION_DOWN, and used by onTouchEvent as the reference
     * point.
     */
    private float touchDownY;
    private OnTouchUpOrDown onTouchUpOrDown;
    private boolean mScrolling = false;
    private float touchDownX;
    private float touchUpX;
    private float touchUpY;

    public MyFrameLayout(Context context) {
        super(context);
    }

    public MyFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnTouchUpOrDown {
        void onTouchSlideUp(MotionEvent ev);

        void onTouchDispatch(MotionEvent ev);

        void onTouchSlideDown(MotionEvent ev);
    }

    public void setOnTouchUpOrDown(OnTouchUpOrDown onTouchUpOrDown) {
        this.onTouchUpOrDown = onTouchUpOrDown;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = ev.getY();
                mScrolling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Horizontal travel is ignored. Returning true sends ACTION_CANCEL to the children
                // and routes the rest of the gesture to onTouchEvent.
                if (Math.abs(touchDownY - ev.getY()) >= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mScrolling = true;
                } else {
                    mScrolling = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                mScrolling = false;
                break;
        }
        return mScrolling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // A positive difference means the finger moved up. Travel within ±40dp, for example
            // 30dp either way, goes to onTouchDispatch. Callbacks fire again on every move event,
            // not once per gesture.
            if (touchDownY - ev.getY() > DensityUtil.dip2px(getContext(), 40)) {
                if (onTouchUpOrDown != null) {
                    onTouchUpOrDown.onTouchSlideUp(ev);
                }
            } else if (touchDownY - ev.getY() < -DensityUtil.dip2px(getContext(), 40)) {
                if (onTouchUpOrDown != null) {
                    onTouchUpOrDown.onTouchSlideDown(ev);
                }
            } else {
                if (onTouchUpOrDown != null) {
                    onTouchUpOrDown.onTouchDispatch(ev);
                }
            }
        }
        return super.onTouchEvent(ev);
    }
}
