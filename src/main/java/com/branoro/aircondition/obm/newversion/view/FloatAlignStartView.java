package com.branoro.aircondition.obm.newversion.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

/**
 * A floating picture button that the user can drag around the screen. When let go it moves to
 * the nearer side edge, sliding there if the align animator is enabled. A touch that does not
 * move is a click. The screen size and the status bar height (the y correction) bound the drag.
 */
public class FloatAlignStartView extends AppCompatImageView {

    private static final long ALIGN_DURATION_MS = 200;

    private int mScreenWidth;
    private int mScreenHeight;
    private int mYCorrection;
    private boolean mEnableAlignAnimator = true;
    private boolean mIsGif = false;

    private final int mTouchSlop;
    private float mDownRawX;
    private float mDownRawY;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public FloatAlignStartView(Context context) {
        this(context, null);
    }

    public FloatAlignStartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatAlignStartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
    }

    public void setScreenWidth(int screenWidth) {
        mScreenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        mScreenHeight = screenHeight;
    }

    /**
     * @param yCorrection the height above the parent's top that the screen height includes (the
     *                    status bar)
     */
    public void setyCorrection(int yCorrection) {
        mYCorrection = yCorrection;
    }

    public void setEnableAlignAnimator(boolean enable) {
        mEnableAlignAnimator = enable;
    }

    /**
     * Whether the picture given to setViewRes may be an animated GIF, to be played: it is then
     * loaded through Glide, which plays a GIF and shows any other picture as it is.
     */
    public void setGifRes(boolean isGif) {
        mIsGif = isGif;
    }

    public void setViewRes(int resId) {
        if (mIsGif) {
            Glide.with(getContext()).load(resId).into(this);
        } else {
            setImageResource(resId);
        }
    }

    private int getAreaWidth() {
        View parent = (View) getParent();
        return parent != null && parent.getWidth() > 0 ? Math.min(parent.getWidth(), mScreenWidth) : mScreenWidth;
    }

    private int getAreaHeight() {
        View parent = (View) getParent();
        int screen = mScreenHeight - mYCorrection;
        return parent != null && parent.getHeight() > 0 ? Math.min(parent.getHeight(), screen) : screen;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownRawX = event.getRawX();
                mDownRawY = event.getRawY();
                mDownX = getX();
                mDownY = getY();
                mDragging = false;
                animate().cancel();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - mDownRawX;
                float dy = event.getRawY() - mDownRawY;
                if (!mDragging && Math.hypot(dx, dy) > mTouchSlop) {
                    mDragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    setX(Math.max(0, Math.min(getAreaWidth() - getWidth(), mDownX + dx)));
                    setY(Math.max(0, Math.min(getAreaHeight() - getHeight(), mDownY + dy)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    alignToEdge();
                } else {
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    alignToEdge();
                }
                return true;
            default:
                return true;
        }
    }

    private void alignToEdge() {
        float centerX = getX() + getWidth() / 2f;
        float targetX = centerX < getAreaWidth() / 2f ? 0 : getAreaWidth() - getWidth();
        if (mEnableAlignAnimator) {
            animate().x(targetX).setDuration(ALIGN_DURATION_MS).start();
        } else {
            setX(targetX);
        }
    }
}
