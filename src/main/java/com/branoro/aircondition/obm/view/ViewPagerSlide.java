/*
 * ViewPager whose gesture stealing is switched through setSlide; while it is false, the pager
 * never intercepts touches meant for its children.
 */
package com.branoro.aircondition.obm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerSlide extends ViewPager {

    public ViewPagerSlide(Context context) {
        super(context);
    }

    public ViewPagerSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 为true时由ViewPager拦截触摸事件，为false时事件交给子控件处理
     * */
    private boolean isSlide = false;

    public boolean isSlide() {
        return isSlide;
    }

    public void setSlide(boolean slide) {
        isSlide = slide;
    }

    /**
     * Paging still happens for touches that no child consumes, because onTouchEvent stays with the
     * base class.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        //返回false时允许点击事件传给子控件，返回true时拦截事件
        return isSlide();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
