package com.branoro.aircondition.obm.newversion.view;

import android.view.View;

/**
 * Touch geometry shared by the open-arc controls (CircularSeekBarNew, CirqueProgressView).
 */
final class ArcTouchHelper {

    private ArcTouchHelper() {
    }

    /**
     * Where the point (x, y) lies along an open arc centred in view, running clockwise from
     * startAngle over sweepAngle (degrees, 0 pointing right): 0 at its start, 1 at its end. A
     * point in the gap goes to the nearer end.
     */
    static double fractionAt(View view, float x, float y, float startAngle, float sweepAngle) {
        // Clockwise angle from the arc's start, 0..360.
        double angle = Math.toDegrees(Math.atan2(y - view.getHeight() / 2f, x - view.getWidth() / 2f));
        double fromStart = ((angle - startAngle) % 360 + 360) % 360;
        if (fromStart <= sweepAngle) {
            return fromStart / sweepAngle;
        }
        return fromStart < sweepAngle + (360 - sweepAngle) / 2 ? 1 : 0;
    }
}
