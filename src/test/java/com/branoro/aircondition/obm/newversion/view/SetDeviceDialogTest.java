/*
 * Builds a Device by hand with power on, tempUnit 1 and an express temperature of 30. It then
 * presses SetDeviceDialog's buttons and checks the shown text, which controls are enabled, and
 * what confirm writes back to the Device and its express run.
 */
package com.branoro.aircondition.obm.newversion.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Express;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.api.command.DeviceStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * What a scene does with an air conditioner: its express run's temperature in the unit the
 * appliance shows, kept within that unit's range; powered off, nothing but power can be set.
 */
@RunWith(RobolectricTestRunner.class)
public class SetDeviceDialogTest {

    @Test
    public void fahrenheitRangeAndPowerOff() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Device device = new Device();
        device.setDeviceId("1");
        device.setType("0xAC");
        device.setName("Living room");
        DeviceStatus status = new DeviceStatus();
        status.powerStatus = 1;
        // With tempUnit 1 the dialog shows Fahrenheit: 30 × 9 / 5 + 32 = 86, hence "86℉".
        status.tempUnit = 1;
        device.setStatus(status, false);
        Express express = new Express();
        express.setTemperature(30);
        device.setExpress(express);

        SetDeviceDialog dialog = new SetDeviceDialog.Builder(activity).create();
        dialog.setDevice(device);
        dialog.show();
        TextView value = dialog.findViewById(R.id.views_set_device_value);
        assertEquals("86℉", value.getText().toString());
        // Plus leaves 86 unchanged, so 86 is the top of the Fahrenheit range here, while minus
        // lowers it to 85.
        dialog.findViewById(R.id.views_set_device_plus).performClick();
        assertEquals("86℉", value.getText().toString());
        dialog.findViewById(R.id.views_set_device_minus).performClick();
        assertEquals("85℉", value.getText().toString());

        // Power toggles off, which disables mode and plus. Confirm then writes powerStatus 0, and
        // stores the shown 85 in the express run as it is, without converting it back.
        dialog.findViewById(R.id.views_set_device_power).performClick();
        assertFalse(dialog.findViewById(R.id.views_set_device_mode).isEnabled());
        assertFalse(dialog.findViewById(R.id.views_set_device_plus).isEnabled());
        dialog.findViewById(R.id.views_set_device_confirm).performClick();

        assertFalse(dialog.isShowing());
        assertEquals(0, ((DeviceStatus) device.getStatus()).powerStatus);
        assertEquals(85, device.getExpress().getTemperature());
    }
}
