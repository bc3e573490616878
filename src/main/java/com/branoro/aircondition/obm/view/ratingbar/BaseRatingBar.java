/*
 * Draws five star paths, each centred in an equal cell of the padded width, filled when its index
 * is below the rounded rating and scaled by its entry in mStarScale. onMeasure asks for a 32 dp
 * square per star, onTouchEvent maps the touch x to a cell and calls setRating, and subclasses
 * change the scales through setStarScale to animate.
 */
package com.branoro.aircondition.obm.view.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of five stars; the rating (0..5, whole stars) fills that many from the left. Touching or
 * dragging over the row sets the rating to the star under the finger, at least one.
 */
public class BaseRatingBar extends View {

    private static final int NUM_STARS = 5;
    private static final int STAR_SIZE_DP = 32;

    private float mRating = 0;
    /** Drawing scale of each star, 1 at rest; subclasses animate it. */
    private final float[] mStarScale = new float[NUM_STARS];

    private final Paint mFilledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mEmptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mStarPath = new Path();

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mFilledPaint.setColor(Color.rgb(0xFF, 0xB3, 0x00));
        mEmptyPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
        // Every star starts at full size, so the bar draws normally before any subclass sets a
        // scale.
        for (int i = 0; i < NUM_STARS; i++) {
            mStarScale[i] = 1f;
        }
    }

    public float getRating() {
        return mRating;
    }

    public void setRating(float rating) {
        // Out-of-range values are clamped: 7 becomes 5 and -1 becomes 0.
        mRating = Math.max(0, Math.min(NUM_STARS, rating));
        invalidate();
    }

    protected int getNumStars() {
        return NUM_STARS;
    }

    /**
     * index runs 0..getNumStars()-1; each change redraws the whole row.
     */
    protected void setStarScale(int index, float scale) {
        mStarScale[index] = scale;
        invalidate();
    }

    private float getStarSize() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, STAR_SIZE_DP, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 a star is 64 px, so the bar asks for 320 px plus padding by 64 plus
        // padding; resolveSize still yields to an exact or at-most size from the parent.
        int size = (int) getStarSize();
        setMeasuredDimension(resolveSize(size * NUM_STARS + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUM_STARS;
        float cellHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The outer radius is 45 % of the cell's smaller side, leaving a margin between stars at
        // scale 1.
        float outer = Math.min(cellWidth, cellHeight) * 0.45f;
        for (int i = 0; i < NUM_STARS; i++) {
            float cx = getPaddingLeft() + cellWidth * (i + 0.5f);
            float cy = getPaddingTop() + cellHeight / 2;
            buildStar(cx, cy, outer * mStarScale[i]);
            // Math.round fills 3 stars for a rating of 2.5 and 2 for 2.4.
            canvas.drawPath(mStarPath, i < Math.round(mRating) ? mFilledPaint : mEmptyPaint);
        }
    }

    private void buildStar(float cx, float cy, float outer) {
        // An inner radius of 0.4 of the outer one sets how deep the star's notches are.
        float inner = outer * 0.4f;
        mStarPath.reset();
        // Ten points, 36° apart from the top and alternating outer and inner radius, make the five
        // tips and five notches.
        for (int k = 0; k < 10; k++) {
            double angle = Math.toRadians(-90 + k * 36);
            float r = k % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy + (float) (r * Math.sin(angle));
            if (k == 0) {
                mStarPath.moveTo(x, y);
            } else {
                mStarPath.lineTo(x, y);
            }
        }
        mStarPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float cellWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) NUM_STARS;
            if (cellWidth > 0) {
                // ceil gives a 1-based star: with 100 px cells, x - paddingLeft = 150 gives 1.5,
                // so 2 stars; touches left of the first cell clamp to 1 and past the last to 5.
                int stars = (int) Math.ceil((event.getX() - getPaddingLeft()) / cellWidth);
                stars = Math.max(1, Math.min(NUM_STARS, stars));
                // An unchanged rating is not set again, so dragging within one star neither
                // redraws nor restarts a subclass's animation.
                if (stars != Math.round(mRating)) {
                    setRating(stars);
                }
            }
        }
        // Every action is consumed, even ones not handled, so the rest of the gesture keeps coming
        // to this view.
        return true;
    }
}
