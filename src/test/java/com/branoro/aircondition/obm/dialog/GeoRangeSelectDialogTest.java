package com.branoro.aircondition.obm.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.branoro.aircondition.obm.R;
import com.branoro.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeoRangeSelectDialogTest {

    @Test
    public void scrollingTheUnitBackToMilesClampsTheRangeAndOkReportsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> confirmed = new ArrayList<>();
        // 12 km: index 11 of the kilometre list, unit index 1.
        GeoRangeSelectDialog dialog = new GeoRangeSelectDialog(activity, 11, 1) {
            @Override
            public void onConfirm(int range, int unit) {
                confirmed.add(range + "/" + unit);
            }
        };
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        // Drag the unit wheel down by one item (five show at a time): back to miles.
        WheelView unitWheel = dialog.findViewById(R.id.unitWheelView);
        float item = unitWheel.getHeight() / 5f;
        long t = SystemClock.uptimeMillis();
        unitWheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, item, 0));
        unitWheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 2 * item, 0));
        dialog.findViewById(R.id.tvOk).performClick();

        assertEquals(0, unitWheel.getCurrentItem());
        // The miles list ends at index 9 (10 miles); the unit is reported as 1 for miles.
        assertEquals("[10/1]", confirmed.toString());
    }
}
