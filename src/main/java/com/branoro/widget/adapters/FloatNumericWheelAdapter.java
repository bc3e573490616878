package com.branoro.widget.adapters;

import android.content.Context;

/**
 * The values minValue..maxValue in steps of 0.1, both ends included, each written with format
 * (e.g. "%.1f", which follows the default locale, so the decimal mark may be a comma). Index 0 is
 * minValue.
 */
public class FloatNumericWheelAdapter extends AbstractWheelTextAdapter {

    private static final float STEP = 0.1f;

    private final float minValue;
    private final float maxValue;
    private final String format;
    /**
     * The period (in hours) that this range of values belongs to.
     */
    private int itemValue;

    public FloatNumericWheelAdapter(Context context, float minValue, float maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setItemValue(int itemValue) {
        this.itemValue = itemValue;
    }

    @Override
    public int getItemsCount() {
        if (maxValue < minValue) {
            return 0;
        }
        return Math.round((maxValue - minValue) / STEP) + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        // Computed from the index rather than summed, so no rounding error builds up.
        float value = Math.round(minValue * 10 + index) / 10f;
        return format != null ? String.format(format, value) : Float.toString(value);
    }
}
