/*
 * Touches a 200 by 200 pixel CircularSeekBarNew and records each onProgressChangeEnd call in mEnds
 * as "min/max/progress ", so a test compares the whole sequence as one string. The listener's
 * onStartTouch returns true, which lets the touches through. Each tap is a down and an up at the
 * same point, 10 ms apart.
 */
package com.branoro.aircondition.obm.newversion.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CircularSeekBarNewTest {

    /**
     * Shared by the ring's listener and the assertions. JUnit builds a new test instance for each
     * test, so it starts empty every time.
     */
    private final StringBuilder mEnds = new StringBuilder();

    private CircularSeekBarNew newRing() {
        CircularSeekBarNew ring = new CircularSeekBarNew(RuntimeEnvironment.getApplication());
        // Measuring and laying out the ring gives it a centre at (100,100) and a size before touch
        // points are turned into angles.
        ring.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        ring.layout(0, 0, 200, 200);
        ring.setChangeListener(new CircularSeekBarNew.OnProgressChangeListener() {
            @Override
            public void onProgressChange(int minValue, int seekBarMaxValue, int progress) {
            }

            @Override
            public void onProgressChangeEnd(int minValue, int seekBarMaxValue, int progress) {
                mEnds.append(minValue).append('/').append(seekBarMaxValue).append('/').append(progress).append(' ');
            }

            @Override
            public boolean onStartTouch() {
                return true;
            }
        });
        return ring;
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aTouchGivesTheStepOfItsAngle() {
        CircularSeekBarNew ring = newRing();
        // The top of the ring is half way along its 270 degrees: step 25 of 50 (35 + 25 = 60 %).
        tap(ring, 100, 5);
        // The left is 45 of 270 degrees from the start: step 8.
        tap(ring, 5, 100);
        assertEquals("0/50/25 0/50/8 ", mEnds.toString());
    }

    @Test
    public void aTouchInTheGapGoesToTheNearerEnd() {
        CircularSeekBarNew ring = newRing();
        // Even with the step set to 30 beforehand, the gap taps end at 0 and 50 rather than near
        // 30.
        ring.setCurStep(30);
        // This point and the next lie just below the centre, in the gap at the bottom. The one
        // left of centre is nearer the start and gives 0; the one right of centre gives 50.
        tap(ring, 90, 195);
        tap(ring, 110, 195);
        assertEquals("0/50/0 0/50/50 ", mEnds.toString());
    }
}
