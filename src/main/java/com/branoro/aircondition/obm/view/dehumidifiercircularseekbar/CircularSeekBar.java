/*
 * Draws a grey track circle, a blue arc and a white thumb from one progress value: onDraw turns
 * progress into a clockwise sweep from the top, and onTouchEvent turns the touched point's angle
 * around the centre back into progress and redraws. How far the touch is from the centre is never
 * checked, so a touch anywhere in the view, even at the middle, moves the thumb.
 */
package com.branoro.aircondition.obm.view.dehumidifiercircularseekbar;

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
 * A ring with a thumb: the coloured arc runs clockwise from the top to the thumb, and touching
 * the ring moves the thumb to the touched angle (progress 0..100 over the full turn).
 */
public class CircularSeekBar extends View {

    private static final int MAX = 100;

    private int mProgress = 0;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float stroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.LTGRAY);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.rgb(0x2F, 0x80, 0xED));
        mThumbPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mTrackPaint.getStrokeWidth();
        // Subtracting a whole stroke width leaves room for the thumb, whose radius is also one
        // stroke: at 200 px wide with a 24 px stroke, radius is 76 and the thumb reaches 76 + 24 =
        // 100, exactly the view's edge.
        float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
        // A view smaller than two strokes has no room for the ring, so nothing is drawn.
        if (radius <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, mTrackPaint);
        float sweep = 360f * mProgress / MAX;
        // Canvas angles start at 3 o'clock and run clockwise, so -90 starts the arc at 12 o'clock;
        // progress 25 gives a sweep of 90°.
        canvas.drawArc(mOval, -90, sweep, false, mProgressPaint);
        // Back in canvas angles, progress 25 puts the thumb at sweep - 90 = 0 rad, the 3 o'clock
        // point (cx + radius, cy).
        double angle = Math.toRadians(sweep - 90);
        canvas.drawCircle(cx + (float) (radius * Math.cos(angle)), cy + (float) (radius * Math.sin(angle)), stroke, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar returns false, so the touch is left to other views.
        if (!isEnabled()) {
            return false;
        }
        // Angle clockwise from the top, 0..360.
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f)) + 90;
        // With screen y pointing down, atan2 gives -180..180 clockwise from 3 o'clock; the +90
        // makes the top 0 and gives -90..270, and the upper-left quarter's negative angles are
        // wrapped here.
        if (angle < 0) {
            angle += 360;
        }
        // A touch at 9 o'clock is 270°, giving 75; a touch just left of the top rounds up to 100.
        mProgress = (int) Math.round(angle / 360 * MAX) % (MAX + 1);
        invalidate();
        // Once the finger is down, a scrolling parent is asked not to take the drag away.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }
}
