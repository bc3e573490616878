package com.branoro.aircondition.obm.view;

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
 * The dehumidifier's water tank drawn as an upright cylinder: the water fills it up to the
 * current level (steps 0..16 of the tank) and a line marks the warning level (1..4, a quarter of
 * the tank each, so 3 is 75 %). When isSetWaterLevel is true, touching the tank moves the warning
 * line to the quarter that was touched; getSelectLevel() then gives it.
 */
public class CylinderView extends View {

    /** Steps of the water level: 0 is empty, 16 is full. */
    private static final int WATER_STEPS = 16;
    /** Quarters of the warning level. */
    private static final int WARNING_LEVELS = 4;
    /**
     * The tank percentages at which the water level reaches steps 1..16, the same bands the
     * dehumidifier screen uses to turn a percentage into a step.
     */
    private static final int[] STEP_THRESHOLDS = {7, 14, 21, 28, 35, 42, 50, 55, 60, 65, 70, 75, 82, 88, 94, 100};

    /** True in the picker dialog, where the warning level is chosen by touch. */
    public boolean isSetWaterLevel = false;

    private int mCurrentWater = 0;
    private int mWarningLevel = WARNING_LEVELS;

    private final Paint mTankPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWaterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mWarningPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public CylinderView(Context context) {
        this(context, null);
    }

    public CylinderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CylinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTankPaint.setStyle(Paint.Style.STROKE);
        mTankPaint.setStrokeWidth(dp(2));
        mTankPaint.setColor(Color.GRAY);
        mWaterPaint.setColor(Color.rgb(0x4F, 0xA3, 0xF7));
        mWarningPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        mWarningPaint.setStrokeWidth(dp(2));
        mTextPaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * @param currentWater the water level in steps 0..16
     */
    public void setCurrentWater(int currentWater) {
        mCurrentWater = Math.max(0, Math.min(WATER_STEPS, currentWater));
        invalidate();
    }

    /**
     * @param warningWater the warning level 1..4 as text; text that is not a number is ignored
     */
    public void setWarningWater(String warningWater) {
        try {
            mWarningLevel = Math.max(1, Math.min(WARNING_LEVELS, Integer.parseInt(warningWater.trim())));
            invalidate();
        } catch (NumberFormatException | NullPointerException e) {
            // keep the level shown
        }
    }

    /**
     * @return the warning level shown, 1..4, as text
     */
    public String getSelectLevel() {
        return String.valueOf(mWarningLevel);
    }

    /**
     * The water level, in steps 0..16, at which a warning level is reached: level 2 is 50 % of
     * the tank, which is step 7.
     */
    public int getCurrentMaxLevel(int warningLevel) {
        int percent = warningLevel * 100 / WARNING_LEVELS;
        int step = 0;
        for (int threshold : STEP_THRESHOLDS) {
            if (percent >= threshold) {
                step++;
            }
        }
        return step;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mTankPaint.getStrokeWidth();
        float left = getPaddingLeft() + stroke;
        float top = getPaddingTop() + stroke;
        float right = getWidth() - getPaddingRight() - stroke;
        float bottom = getHeight() - getPaddingBottom() - stroke;
        float tankHeight = bottom - top;
        float radius = Math.min(right - left, tankHeight) / 6;

        float waterTop = bottom - tankHeight * mCurrentWater / WATER_STEPS;
        if (mCurrentWater > 0) {
            mRect.set(left, waterTop, right, bottom);
            canvas.drawRoundRect(mRect, radius, radius, mWaterPaint);
        }
        mRect.set(left, top, right, bottom);
        canvas.drawRoundRect(mRect, radius, radius, mTankPaint);

        float warningY = bottom - tankHeight * mWarningLevel / WARNING_LEVELS;
        canvas.drawLine(left, warningY, right, warningY, mWarningPaint);
        String label = mWarningLevel * 100 / WARNING_LEVELS + "%";
        canvas.drawText(label, left + dp(4), warningY + mTextPaint.getTextSize() + dp(2), mTextPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isSetWaterLevel || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float top = getPaddingTop();
            float height = getHeight() - getPaddingTop() - getPaddingBottom();
            if (height > 0) {
                float fromBottom = (top + height - event.getY()) / height;
                int level = (int) Math.ceil(fromBottom * WARNING_LEVELS);
                mWarningLevel = Math.max(1, Math.min(WARNING_LEVELS, level));
                invalidate();
            }
            if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return true;
    }
}
