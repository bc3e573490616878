package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

/**
 * The check box of the settings rows (e.g. the °C/°F switch), placed by layouts.
 */
public class QCheckBox extends AppCompatCheckBox {

    public QCheckBox(Context context) {
        super(context);
    }

    public QCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
