/*
 * Shows a screen listing the air conditioner functions that the current device supports, each with
 * an icon, name and description. loadData records a read flag in shared preferences, and initBar
 * sets a back button and the title. initView reads the device's capability command, adds one
 * FunctionDesBean per supported function in a fixed order and hands the list to
 * FunctionDesAdapter. If the capability data cannot be read, the adapter never receives a list.
 */
package com.branoro.aircondition.obm.function;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.base.JBaseActivity;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.bean.command.CmdB5;

import java.util.ArrayList;
import java.util.List;

public class FunctionDescriptionActivity extends JBaseActivity {

    private RecyclerView mRecyclerView;

    private FunctionDesAdapter mFunctionDesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, since initView's findViewById lookups need it
        // in place.
        setContentView(R.layout.activity_function_description_layout);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadData() {
        // Stores true under this key; repeated visits overwrite the same value.
        SharedPreferencesTool.putObj(this, "FUNCTION_DESCRIPTION_READ_RECORD", true);
    }

    @Override
    public void initBar() {
        initTopLeft(true, R.drawable.icon_back);
        initTitle(R.string.function_description);
        // The right slot is disabled, with no icon or text.
        initTopRight(false, 0, 0);
    }

    @Override
    public void initView() {
        mRecyclerView = findViewById(R.id.recyclerView);
        mFunctionDesAdapter = new FunctionDesAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mFunctionDesAdapter);

        List<FunctionDesBean> list = new ArrayList<>();
        CmdB5 b5 = null;
        // A failed device lookup and a failed cast are both caught here, leaving b5 null.
        try {
            b5 = (CmdB5) App.getInstance().getCurrentDevice().getB5();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without capability data the method returns before submitList, so no list is ever
        // submitted.
        if (b5 == null) return;
        // Favorite, sleep and schedule are added unconditionally, and the rest depend on b5 flags.
        // A device with every checked flag false therefore shows just those three rows, in that
        // order.
        list.add(new FunctionDesBean(R.drawable.ac_menu_express_func, getResources().getString(R.string.favorite),
                getResources().getString(R.string.function_description_favorite)));
        // leftrightFan gates the vertical swing row, and updownFan gates the horizontal swing row.
        if (b5.leftrightFan) {
            list.add(new FunctionDesBean(R.drawable.ac_menu_vswing_func, getResources().getString(R.string.vertical_swing),
                    getResources().getString(R.string.function_description_vertical_s)));
        }

        if (b5.updownFan) {
            list.add(new FunctionDesBean(R.drawable.ac_menu_hswing_func, getResources().getString(R.string.horizontal_swing),
                    getResources().getString(R.string.function_description_horizontal_s)));
        }

        boolean hasJetCool = b5.hasJetCool;
        boolean hasGear = b5.hasGear;
        boolean breeze = b5.hasBreeze;
        boolean taiwanFeelFlesh = b5.hasHorizontalWind || b5.hasVerticalWind;
        boolean flatDoor = !b5.isTwins && b5.isFourDirection;
        boolean special_eco = b5.eco || b5.special_eco;
        // A single eco row is added whether eco, special_eco or both are set.
        if (special_eco) {
            list.add(new FunctionDesBean(R.drawable.ac_menu_eco_func, getResources().getString(R.string.eco),
                    getResources().getString(R.string.function_description_eco)));
        }

        boolean taiwanPowerSave = !b5.strongHot && b5.strongCool;

        boolean taiwanCleanAuto = b5.hasHandClearHumidity;
        list.add(new FunctionDesBean(R.drawable.ac_menu_sleep_func, getResources().getString(R.string.sleep),
                getResources().getString(R.string.function_description_sleep_curve)));
        if (b5.eightHot) {
            list.add(new FunctionDesBean(R.drawable.ac_menu_8heat_func, getResources().getString(R.string.frost_protection),
                    getResources().getString(R.string.function_description_fp)));
        }
        boolean mNoWindFeel = b5.hasNoWindFeel;
        boolean blowingPeople = b5.hasBlowingPeople;
        boolean avoidPeople = b5.hasAvoidPeople;
        int lightType = b5.lightType;
        boolean hasBuzzer = b5.hasBuzzer;

        list.add(new FunctionDesBean(R.drawable.ac_menu_schedule_func, getResources().getString(R.string.Schedule),
                getResources().getString(R.string.function_description_schedules)));

        if (b5.hasSelfClean) {
            list.add(new FunctionDesBean(R.drawable.ac_menu_clean_func, getResources().getString(R.string.self_clean),
                    getResources().getString(R.string.function_description_active_clean)));
        }

        // Breeze away appears only when the one-key flag is set and hasBreezeOption is not; with
        // both set, no row is added.
        if (b5.hasOneKeyNoWindOnMe && !b5.hasBreezeOption) {
            list.add(new FunctionDesBean(R.drawable.ac_menu_bleezeawayonekey_func, getResources().getString(R.string.breeze_away),
                    getResources().getString(R.string.function_description_breeze_away)));
        }
        boolean showNoWindFeel = b5.hasSmartEye || (b5.hasBreezeOption && b5.hasOneKeyNoWindOnMe);

        boolean mCascadeEnable = b5.cascadeEnable;
        boolean mIonEnable = App.getInstance().getCurrentDevice().isEnableIONByA0() && b5.hasION;
        // Entries reach the adapter only here, in the order they were added above.
        mFunctionDesAdapter.submitList(list);
    }
}
