package com.branoro.aircondition.obm.view.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A rating bar whose filled stars pop: when the rating changes, each filled star is drawn larger
 * for a moment, one after another from the left, and shrinks back.
 */
public class ScaleRatingBar extends AnimationRatingBar {

    private static final long STAR_DELAY_MS = 15;
    private static final long POP_MS = 120;
    private static final float POP_SCALE = 1.2f;

    public ScaleRatingBar(Context context) {
        super(context);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setRating(float rating) {
        super.setRating(rating);
        if (mHandler == null) {
            // Called by a super constructor before AnimationRatingBar is set up.
            return;
        }
        mHandler.removeCallbacksAndMessages(mRunnableToken);
        int filled = Math.round(getRating());
        for (int i = 0; i < getNumStars(); i++) {
            setStarScale(i, 1f);
        }
        for (int i = 0; i < filled; i++) {
            final int index = i;
            postRunnable(() -> setStarScale(index, POP_SCALE), STAR_DELAY_MS * i);
            postRunnable(() -> setStarScale(index, 1f), STAR_DELAY_MS * i + POP_MS);
        }
    }
}
