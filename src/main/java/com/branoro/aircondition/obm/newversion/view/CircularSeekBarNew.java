package com.branoro.aircondition.obm.newversion.view;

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
 * The dehumidifier's humidity ring: an open ring from bottom left, clockwise over the top, to
 * bottom right (270 degrees), split into steps 0..50. The caller adds the offset (35 %) to a step.
 * Dragging on the ring moves the thumb to the touched angle and reports each new step through
 * onProgressChange, and the last one through onProgressChangeEnd when the finger lifts. A touch
 * in the gap at the bottom goes to the nearer end. setCurStep moves the thumb without reporting.
 */
public class CircularSeekBarNew extends View {

    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final int MIN_STEP = 0;
    private static final int MAX_STEP = 50;

    private int mCurStep = MIN_STEP;
    private OnProgressChangeListener mChangeListener;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircularSeekBarNew(Context context) {
        this(context, null);
    }

    public CircularSeekBarNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBarNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setColor(Color.argb(0x66, 0xFF, 0xFF, 0xFF));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(0x2F, 0x80, 0xED));
        mThumbPaint.setColor(Color.WHITE);
    }

    public void setChangeListener(OnProgressChangeListener listener) {
        mChangeListener = listener;
    }

    /**
     * Moves the thumb to step (kept within 0..50) without telling the listener.
     */
    public void setCurStep(int step) {
        mCurStep = Math.max(MIN_STEP, Math.min(MAX_STEP, step));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mTrackPaint.getStrokeWidth();
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(mOval, START_ANGLE, SWEEP_ANGLE, false, mTrackPaint);
        float sweep = SWEEP_ANGLE * (mCurStep - MIN_STEP) / (MAX_STEP - MIN_STEP);
        canvas.drawArc(mOval, START_ANGLE, sweep, false, mProgressPaint);
        double thumb = Math.toRadians(START_ANGLE + sweep);
        canvas.drawCircle(cx + (float) (radius * Math.cos(thumb)), cy + (float) (radius * Math.sin(thumb)),
                stroke, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mChangeListener != null && !mChangeListener.onStartTouch()) {
                    return false;
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                moveTo(event.getX(), event.getY());
                if (mChangeListener != null) {
                    mChangeListener.onProgressChangeEnd(MIN_STEP, MAX_STEP, mCurStep);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mChangeListener != null) {
                    mChangeListener.onProgressChangeEnd(MIN_STEP, MAX_STEP, mCurStep);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x, float y) {
        double fraction = ArcTouchHelper.fractionAt(this, x, y, START_ANGLE, SWEEP_ANGLE);
        int step = MIN_STEP + (int) Math.round(fraction * (MAX_STEP - MIN_STEP));
        if (step != mCurStep) {
            mCurStep = step;
            invalidate();
            if (mChangeListener != null) {
                mChangeListener.onProgressChange(MIN_STEP, MAX_STEP, mCurStep);
            }
        }
    }

    public interface OnProgressChangeListener {
        /**
         * A drag moved the thumb to progress (minValue..seekBarMaxValue).
         */
        void onProgressChange(int minValue, int seekBarMaxValue, int progress);

        /**
         * The finger lifted with the thumb at progress.
         */
        void onProgressChangeEnd(int minValue, int seekBarMaxValue, int progress);

        /**
         * A finger went down on the ring; false leaves the ring as it is.
         */
        boolean onStartTouch();
    }
}
