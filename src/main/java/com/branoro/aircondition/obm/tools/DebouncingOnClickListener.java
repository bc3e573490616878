package com.branoro.aircondition.obm.tools;

import android.view.View;

/**
 * A click listener that lets one click through and ignores the clicks that follow within
 * MIN_CLICK_INTERVAL ms, so a double tap sends one request.
 */
public abstract class DebouncingOnClickListener implements View.OnClickListener {

    private static final long MIN_CLICK_INTERVAL = 1000;

    private long lastClickTime;

    @Override
    public final void onClick(View v) {
        long now = System.currentTimeMillis();
        if (now - lastClickTime >= MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
