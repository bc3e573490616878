/*
 * Converts dp to pixels by the display's density.
 */
package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.util.TypedValue;

/**
 * Screen units.
 */
public class UnitHelper {

    /**
     * dp to pixels, unrounded.
     */
    public static float dp2px(Context context, float dp) {
        // Multiplies dp by the density factor, e.g. 10 dp at density 2.0 gives 20.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
