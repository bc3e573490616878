package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Rounded, filled backgrounds made in code.
 */
public class ViewShapeUtil {

    /**
     * Collects a fill colour and a corner radius (dp); show() gives each view its own drawable,
     * so one builder serves many views.
     */
    public static class Builder {
        private final Context mContext;
        private int mFillColor;
        private float mRadiusDp;

        public Builder(Context context) {
            mContext = context;
        }

        /** An ARGB colour value, not a resource id. */
        public Builder setFillColor(int color) {
            mFillColor = color;
            return this;
        }

        public Builder setRadius(float radiusDp) {
            mRadiusDp = radiusDp;
            return this;
        }

        public void show(View view) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setColor(mFillColor);
            drawable.setCornerRadius(UnitHelper.dp2px(mContext, mRadiusDp));
            view.setBackground(drawable);
        }
    }
}
