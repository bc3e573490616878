package com.branoro.widget.adapters;

/**
 * The items a WheelView shows, as text. getItemText returns null for an index outside
 * 0..getItemsCount()-1.
 */
public abstract class AbstractWheelTextAdapter {

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);
}
