/*
 * Builds a menu grid fragment whose Menu list travels in the arguments under ARG_PARAM3, to be
 * read back by the base classes' onCreate; updateButtonStatus does nothing here, so update only
 * redraws the grid.
 */
package com.branoro.aircondition.obm.newversion.fragment;

import android.os.Bundle;

import com.branoro.aircondition.obm.newversion.beans.Menu;
import com.branoro.api.command.BaseDevice;

import java.util.ArrayList;

public class AirMenuFragment extends BaseAirFragment {

    public static AirMenuFragment newInstance(ArrayList<Menu> users) {
        AirMenuFragment fragment = new AirMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ARG_PARAM3, users);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void updateButtonStatus(BaseDevice appliance) {

    }
}
