/*
 * Drives a 60-item minutes wheel (00 to 59) with synthetic touch drags on a fixed 100 x 500 px
 * layout. The tests check which item ends up selected and which changes are reported, with and
 * without cyclic wrapping.
 */
package com.branoro.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.branoro.widget.adapters.NumericWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /** Five visible items in 500 px: one item is 100 px high. */
    private WheelView newMinutesWheel(boolean cyclic) {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setViewAdapter(new NumericWheelAdapter(RuntimeEnvironment.getApplication(), 0, 59, "%02d"));
        wheel.setCyclic(cyclic);
        // Exact specs give the wheel precisely this size, so each drag distance maps to a known
        // number of items.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 100, 500);
        return wheel;
    }

    /**
     * A down, a midpoint move and an up at x = 50, 10 ms apart, make one short drag along the
     * wheel's axis.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, (fromY + toY) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void draggingUpTwoItemsSelectsTheSecondNextAndTellsEachStep() {
        WheelView wheel = newMinutesWheel(false);
        wheel.setCurrentItem(5);
        List<String> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));

        // 400 to 200 is 200 px up, which is two 100 px items. The selection goes 5 > 6 > 7, and
        // the listener hears each step separately.
        drag(wheel, 400, 200);

        assertEquals(7, wheel.getCurrentItem());
        assertEquals("[5>6, 6>7]", changes.toString());
    }

    @Test
    public void aCyclicWheelWrapsAndAPlainOneStopsAtItsEnd() {
        WheelView cyclic = newMinutesWheel(true);
        // A 200 px drag down from item 0 goes back two items. The cyclic wheel wraps 0 > 59 > 58,
        // while the plain one has nothing before 0 and stays there.
        drag(cyclic, 200, 400);
        assertEquals(58, cyclic.getCurrentItem());

        WheelView plain = newMinutesWheel(false);
        drag(plain, 200, 400);
        assertEquals(0, plain.getCurrentItem());
    }
}
