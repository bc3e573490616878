/*
 * Gives a WheelView the elements of a caller's array as text. It keeps the array reference itself,
 * so later changes to the elements show on the next draw.
 */
package com.branoro.widget.adapters;

import android.content.Context;

/**
 * Shows each element of an array as its toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // A null element gives null text, and WheelView's onDraw skips null text, which leaves
        // that slot blank.
        if (index < 0 || index >= getItemsCount() || items[index] == null) {
            return null;
        }
        T item = items[index];
        return item instanceof CharSequence ? (CharSequence) item : item.toString();
    }
}
