package com.branoro.aircondition.obm.newversion.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The air conditioner's temperature arc: a scale of ticks on an open arc from bottom left,
 * clockwise over the top, to bottom right (240 degrees), one tick per value of the progress range
 * set by setProgressRange(start, end), and a coloured arc up to the progress.
 * <p>
 * A touch that starts on the arc first asks the listener's onChangeBefore whether the value may
 * change; if it may, the progress follows the finger's angle (onChange for each new value) and
 * onChangeEnd reports the value when the finger lifts. A touch in the gap at the bottom goes to
 * the nearer end. isTouchOnArc is true while such a drag lasts. Each callback gets the range
 * start, the range end and the progress.
 */
public class CirqueProgressView extends View {

    private static final float START_ANGLE = 150f;
    private static final float SWEEP_ANGLE = 240f;
    private static final long SMOOTH_SCROLL_MS = 300;

    private int mStartValue = 16;
    private int mEndValue = 30;
    private int mProgress = 16;
    /** The progress as drawn; it trails mProgress during a smooth scroll. */
    private float mDrawnProgress = 16;
    private boolean mTouchOnArc = false;
    private ValueAnimator mAnimator;
    private OnCirqueProgressChangeListener mListener;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CirqueProgressView(Context context) {
        this(context, null);
    }

    public CirqueProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CirqueProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = dp(8);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.WHITE);
        mTickPaint.setStrokeWidth(dp(1));
        mTickPaint.setColor(Color.argb(0xAA, 0xFF, 0xFF, 0xFF));
        mThumbPaint.setColor(Color.rgb(0x2F, 0x80, 0xED));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnCirqueProgressChangeListener(OnCirqueProgressChangeListener listener) {
        mListener = listener;
    }

    public boolean isTouchOnArc() {
        return mTouchOnArc;
    }

    /**
     * The values of the scale, start and end included. The progress is kept within them.
     */
    public void setProgressRange(int start, int end) {
        mStartValue = start;
        mEndValue = Math.max(start, end);
        mProgress = clamp(mProgress);
        mDrawnProgress = clamp(Math.round(mDrawnProgress));
        invalidate();
    }

    /**
     * Moves the progress (kept within the range) without telling the listener; smoothScroll
     * slides the arc there instead of jumping.
     */
    public void setProgress(int progress, boolean smoothScroll) {
        mProgress = clamp(progress);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (smoothScroll && mDrawnProgress != mProgress) {
            mAnimator = ValueAnimator.ofFloat(mDrawnProgress, mProgress);
            mAnimator.setDuration(SMOOTH_SCROLL_MS);
            mAnimator.addUpdateListener(animation -> {
                mDrawnProgress = (float) animation.getAnimatedValue();
                invalidate();
            });
            mAnimator.start();
        } else {
            mDrawnProgress = mProgress;
            invalidate();
        }
    }

    private int clamp(int value) {
        return Math.max(mStartValue, Math.min(mEndValue, value));
    }

    private float getRadius() {
        return Math.min(getWidth(), getHeight()) / 2f - dp(16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getRadius();
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        int span = mEndValue - mStartValue;
        for (int i = 0; i <= span; i++) {
            double angle = Math.toRadians(START_ANGLE + (span == 0 ? 0 : SWEEP_ANGLE * i / span));
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float inner = radius + dp(8);
            float outer = radius + dp(14);
            canvas.drawLine(cx + inner * cos, cy + inner * sin, cx + outer * cos, cy + outer * sin, mTickPaint);
        }
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
        float sweep = span == 0 ? 0 : SWEEP_ANGLE * (mDrawnProgress - mStartValue) / span;
        canvas.drawArc(mOval, START_ANGLE, sweep, false, mProgressPaint);
        double thumb = Math.toRadians(START_ANGLE + sweep);
        canvas.drawCircle(cx + (float) (radius * Math.cos(thumb)), cy + (float) (radius * Math.sin(thumb)),
                mTrackPaint.getStrokeWidth(), mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!isOnArc(event.getX(), event.getY())) {
                    return false;
                }
                if (mListener != null && !mListener.onChangeBefore()) {
                    return false;
                }
                mTouchOnArc = true;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mTouchOnArc) {
                    moveTo(event.getX(), event.getY());
                }
                return mTouchOnArc;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mTouchOnArc) {
                    return false;
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    moveTo(event.getX(), event.getY());
                }
                mTouchOnArc = false;
                if (mListener != null) {
                    mListener.onChangeEnd(mStartValue, mEndValue, mProgress);
                }
                return true;
            default:
                return mTouchOnArc;
        }
    }

    /**
     * True for a point within a finger's width (24dp) of the arc line, gap included.
     */
    private boolean isOnArc(float x, float y) {
        double distance = Math.hypot(x - getWidth() / 2f, y - getHeight() / 2f);
        return Math.abs(distance - getRadius()) <= dp(24);
    }

    private void moveTo(float x, float y) {
        double fraction = ArcTouchHelper.fractionAt(this, x, y, START_ANGLE, SWEEP_ANGLE);
        int progress = mStartValue + (int) Math.round(fraction * (mEndValue - mStartValue));
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mDrawnProgress = progress;
        invalidate();
        if (progress != mProgress) {
            mProgress = progress;
            if (mListener != null) {
                mListener.onChange(mStartValue, mEndValue, mProgress);
            }
        }
    }

    public interface OnCirqueProgressChangeListener {
        /**
         * Asked when a touch lands on the arc; false leaves the value as it is.
         */
        boolean onChangeBefore();

        /**
         * A drag moved the progress.
         */
        void onChange(int startValue, int endValue, int progress);

        /**
         * The finger lifted at progress.
         */
        void onChangeEnd(int startValue, int endValue, int progress);
    }
}
