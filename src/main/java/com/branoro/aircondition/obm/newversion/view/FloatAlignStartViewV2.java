package com.branoro.aircondition.obm.newversion.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The floating button of the campaign and migration entries on the home screen; it behaves as
 * FloatAlignStartView and shows a still picture.
 */
public class FloatAlignStartViewV2 extends FloatAlignStartView {

    public FloatAlignStartViewV2(Context context) {
        super(context);
    }

    public FloatAlignStartViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatAlignStartViewV2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
