/*
 * Tests DehuMenuFragment on its own inside a small FragmentActivity. The menu is built from two
 * MenuBeans, each holding a label, an on drawable, an off drawable, a flag and a view id. update()
 * then gets DeHumidification states, and the test reads the beans' able and on flags back through
 * getBeanList. Finally a button in the menu's view is tapped, and the host records which view id
 * reached its onClick.
 */
package com.branoro.aircondition.obm.newversion.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.model.MenuBean;
import com.branoro.api.command.dehumidificator.DeHumidification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The dehumidifier's function menu (DehuMenuFragment on BaseMenuFragment): the buttons follow the
 * appliance's status, and a tap reaches the screen's own click handling by the button's view id.
 */
@RunWith(RobolectricTestRunner.class)
public class DehuMenuFragmentTest {

    /** Stands for DehumidifierActivity: hosts the menu and hears its taps. */
    public static class Host extends FragmentActivity implements View.OnClickListener {
        /**
         * Holds the id of the last view passed to onClick, and 0 until a click arrives.
         */
        int clicked;

        @Override
        public void onClick(View v) {
            clicked = v.getId();
        }
    }

    @Test
    public void menuFollowsStatusAndTapsReachTheScreen() {
        ArrayList<MenuBean> beans = new ArrayList<>();
        beans.add(new MenuBean("power", R.drawable.icon_dehum_pumb_open, R.drawable.icon_dehum_pumb_close, false, R.id.iv_power));
        beans.add(new MenuBean("pure", R.drawable.icon_dehum_pure_feature_open, R.drawable.icon_dehum_pure_feature_close, false, R.id.iv_pure));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        // The container needs an id so the fragment transaction can place the menu in it.
        container.setId(View.generateViewId());
        host.setContentView(container);
        DehuMenuFragment menu = DehuMenuFragment.newInstance(beans);
        host.getSupportFragmentManager().beginTransaction().add(container.getId(), menu).commitNow();
        // Idling the main looper runs the work the fragment posted while it was being added.
        shadowOf(Looper.getMainLooper()).idle();

        DeHumidification off = new DeHumidification();
        off.powerMode = 0;
        // With power off, the power button stays usable and the purification button does not.
        menu.update(off);
        assertTrue(menu.getBeanList().get(0).isAble());
        assertFalse(menu.getBeanList().get(1).isAble());

        DeHumidification pureOn = new DeHumidification();
        pureOn.powerMode = 1;
        pureOn.pureSwitch = 1;
        // With power and purification both on, both beans report on.
        menu.update(pureOn);
        assertTrue(menu.getBeanList().get(0).isOn());
        assertTrue(menu.getBeanList().get(1).isOn());

        // The fragment's view is measured and laid out so its buttons exist and can be found and
        // clicked.
        menu.getView().measure(1080, 1920);
        menu.getView().layout(0, 0, 1080, 1920);
        menu.getView().findViewById(R.id.iv_pure).performClick();
        // The host only records the id, so a match shows the tap reached the activity's listener
        // carrying the button's own view id.
        assertEquals(R.id.iv_pure, host.clicked);
    }
}
