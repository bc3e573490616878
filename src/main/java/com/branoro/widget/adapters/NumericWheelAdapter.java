/*
 * Gives a WheelView a contiguous range of whole numbers, working out each label from its index
 * instead of storing a list.
 */
package com.branoro.widget.adapters;

import android.content.Context;

/**
 * The whole numbers minValue..maxValue, both included, each written with format (e.g. "%02d").
 * Index 0 is minValue.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public int getItemsCount() {
        // An inverted range gives zero items instead of a negative count: 5..3 gives max(0, -1) =
        // 0, while 3..3 gives one item.
        return Math.max(0, maxValue - minValue + 1);
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // Without a format the plain decimal is used. With one, String.format applies the default
        // locale.
        return format != null ? String.format(format, value) : Integer.toString(value);
    }
}
