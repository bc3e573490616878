/*
 * Sets each menu button's on and enabled flags from a dehumidifier's state, and the base menu
 * fragment redraws the grid afterwards. As in the other menu fragments, the button list reaches it
 * in the arguments under ARG_PARAM3.
 */
package com.branoro.aircondition.obm.newversion.fragment;

import android.os.Bundle;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.model.MenuBean;
import com.branoro.api.command.BaseDevice;
import com.branoro.api.command.dehumidificator.DeHumidification;

import java.util.ArrayList;

public class DehuMenuFragment extends BaseMenuFragment {

    public static DehuMenuFragment newInstance(ArrayList<MenuBean> users) {
        DehuMenuFragment fragment = new DehuMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(ARG_PARAM3, users);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void updateButtonStatus(BaseDevice appliance) {
        // There is nothing to update without buttons, and appliance types other than
        // DeHumidification are ignored.
        if(getBeanList()==null||getBeanList().isEmpty()){
            return;
        }
        if(appliance instanceof DeHumidification) {
            DeHumidification dehu = (DeHumidification) appliance;
            for (MenuBean bean : getBeanList()) {
                // A removed bucket outranks every other state: every button, power included, is
                // turned off and disabled.
                if (dehu.errCode == DeHumidification.BUCKET_REMOVE) {
                    bean.setOn(false);
                    bean.setAble(false);
                    continue;
                }
                // When the device is off only the power button stays tappable; for example, the
                // display button becomes off and disabled, while power becomes off but enabled.
                if (dehu.powerMode == 0) {
                    bean.setOn(false);
                    bean.setAble(bean.getvId() == R.id.iv_power);
                    continue;
                }
                bean.setAble(true);
                // When the device is running, each known button is on when its state field equals
                // 1, and iv_display follows pumbMode; unlisted ids are enabled but keep their
                // previous on state.
                switch (bean.getvId()) {
                    case R.id.iv_power:
                        bean.setOn(dehu.powerMode == 1);
                        break;
                    case R.id.iv_display:
                        bean.setOn(dehu.pumbMode == 1);
                        break;
                    case R.id.iv_negative_ions:
                        bean.setOn(dehu.ionSetSwitch == 1);
                        break;
                    case R.id.iv_pure:
                        bean.setOn(dehu.pureSwitch == 1);
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
