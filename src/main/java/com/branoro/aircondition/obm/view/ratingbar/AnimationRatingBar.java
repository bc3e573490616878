/*
 * Rating bar base that gives subclasses a Handler for posting delayed runnables, each tagged with
 * a random per-instance token.
 */
package com.branoro.aircondition.obm.view.ratingbar;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;

import java.util.UUID;

public class AnimationRatingBar extends BaseRatingBar {


    protected Handler mHandler;
    protected String mRunnableToken = UUID.randomUUID().toString();
    protected Runnable mRunnable;


    protected AnimationRatingBar(Context context) {
        super(context);
        init();
    }

    protected AnimationRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    protected AnimationRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        // Handler() binds to the Looper of the thread running the constructor.
        mHandler = new Handler();
    }

    protected void postRunnable(Runnable runnable, long delayMillis) {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // The shared token lets all pending runnables of this instance be removed at once with
        // removeCallbacksAndMessages(mRunnableToken). The run time is taken on the uptime clock,
        // which is what postAtTime expects.
        mHandler.postAtTime(runnable, mRunnableToken, SystemClock.uptimeMillis() + delayMillis);
    }

}
