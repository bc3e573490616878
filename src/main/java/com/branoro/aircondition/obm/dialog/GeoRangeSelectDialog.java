/*
 * Bottom-sheet picker with two wheels, one for a distance value and one for its unit, that hands
 * the result to the subclass's onConfirm(). The constructor loads the miles, kilometer and unit
 * arrays, sets the layout, sizes the window and then wires the views, in that order because
 * findViewById needs the content set. The unit wheel decides which value list is shown: index 0
 * uses the miles list and any other index uses the kilometer list, and switching swaps the adapter
 * in place. Cancel closes the dialog; Ok only calls onConfirm.
 */
package com.branoro.aircondition.obm.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.widget.OnWheelChangedListener;
import com.branoro.widget.WheelView;
import com.branoro.widget.adapters.ArrayWheelAdapter;

public abstract class GeoRangeSelectDialog extends Dialog {

    TextView tvTitle;
    TextView tvCancel;
    TextView tvOk;
    WheelView valueWheelView;
    WheelView unitWheelView;

    private Context context;
    private ArrayWheelAdapter mMileWheelAdapter;
    private ArrayWheelAdapter mKilometerWheelAdapter;
    private String[] mileValueItems;
    private String[] KilometerValueItems;
    private String[] unitItems;

    /**
     * selectRange is a 0-based value-wheel index; selectUnit is a unit-wheel index where 0 selects
     * the miles list.
     */
    public GeoRangeSelectDialog(Context context, int selectRange, int selectUnit) {
        super(context, R.style.dialogSelect);
        this.context = context;
        mileValueItems = context.getResources().getStringArray(R.array.miles);
        KilometerValueItems = context.getResources().getStringArray(R.array.range_kilometer);
        unitItems = context.getResources().getStringArray(R.array.range_unit);

        mMileWheelAdapter = new ArrayWheelAdapter<>(context, mileValueItems);
        mKilometerWheelAdapter = new ArrayWheelAdapter<>(context, KilometerValueItems);

        setContentView(R.layout.dialog_geo_range_select_layout);
        setDialogWindow();
        initView(selectRange, selectUnit);
    }

    private void initView(int selectRange, int selectUnit) {
        tvTitle = findViewById(R.id.tvTitle);
        tvCancel = findViewById(R.id.tvCancel);
        tvOk = findViewById(R.id.tvOk);
        valueWheelView = findViewById(R.id.valueWheelView);
        unitWheelView = findViewById(R.id.unitWheelView);

        if(selectUnit == 0) {
            valueWheelView.setViewAdapter(mMileWheelAdapter);
        } else {
            valueWheelView.setViewAdapter(mKilometerWheelAdapter);
        }
        valueWheelView.setCurrentItem(selectRange);

        unitWheelView.setViewAdapter(new ArrayWheelAdapter<>(context, unitItems));
        unitWheelView.setCurrentItem(selectUnit);
        unitWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                if(newValue == 0) {
                    valueWheelView.setViewAdapter(mMileWheelAdapter);
                    // Switching to miles caps the value index at 9 with an animated scroll;
                    // switching to kilometers keeps the index as it is.
                    if(valueWheelView.getCurrentItem() >= 9) {
                        valueWheelView.setCurrentItem(9,true);
                    }
                } else {
                    valueWheelView.setViewAdapter(mKilometerWheelAdapter);
                }
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Range is reported 1-based, and the unit is inverted relative to the wheel.
                // Kilometer item 4 (unit wheel 1) gives onConfirm(5, 0), and miles item 0 gives
                // onConfirm(1, 1). The dialog stays open unless the implementation dismisses it.
                onConfirm(valueWheelView.getCurrentItem() + 1,
                        unitWheelView.getCurrentItem() == 0 ? 1 : 0);
            }
        });
    }

    /**
     * 设置dialog的宽高
     */
    private void setDialogWindow() {
        Window dialogWindow = this.getWindow();
        // Gravity.BOTTOM anchors the sheet to the bottom edge; the layout call makes it full width
        // with content height.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 确定
     */
    public abstract void onConfirm(int range, int unit);
}
