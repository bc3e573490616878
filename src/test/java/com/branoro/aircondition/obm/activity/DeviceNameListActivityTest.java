/*
 * Tests DeviceNameListActivity with an appliance passed in its intent. The suggested names come
 * from StubServer for the appliance's type, and the text field starts with the appliance's current
 * name. Save returns the trimmed name as the activity's result, and blank input is refused,
 * leaving the screen open.
 */
package com.branoro.aircondition.obm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The about screens open the name list for a result, with the appliance as "ApplianceInfo_key",
 * and read the name back from "device_name_key".
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceNameListActivityTest {

    @Test
    public void suggestedNamesShow_typedName_isCheckedAndReturned() throws Exception {
        // The launcher has run, as in every session: App lets other screens open (status 2).
        AppStatusManager.getInstance().setAppStatus(2);
        // deviceNames makes the server offer these two names for this appliance type, so the list
        // must end up holding exactly two entries.
        StubServer.start().deviceNames("0xAC", "Bedroom AC", "Office AC");
        ApplianceInfo info = new ApplianceInfo();
        info.setApplianceId("1001");
        info.setName("Bedroom");
        info.setApplianceType("0xAC");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceNameListActivity.class);
        intent.putExtra("ApplianceInfo_key", info);
        ActivityController<DeviceNameListActivity> controller = Robolectric.buildActivity(DeviceNameListActivity.class, intent);
        // The shadow is taken before setup, so the calling activity is already in place when the
        // screen is created.
        ShadowActivity shadow = shadowOf(controller.get());
        // As startActivityForResult from AboutDHActivity.
        shadow.setCallingActivity(new ComponentName(RuntimeEnvironment.getApplication(),
                "com.branoro.aircondition.obm.activity.AboutDHActivity"));
        DeviceNameListActivity activity = controller.setup().get();
        // One idle lets the queued work run, but the names arrive over HTTP, so the list count is
        // polled below rather than read at once.
        shadowOf(Looper.getMainLooper()).idle();

        ListView names = activity.findViewById(R.id.list_name);
        HomeActivityTest.await("the suggested names", () -> names.getCount() == 2);
        assertEquals("Office AC", names.getItemAtPosition(1));

        EditText name = activity.findViewById(R.id.et_device_name);
        // The field starts with the name from the ApplianceInfo_key extra.
        assertEquals("Bedroom", name.getText().toString());

        // A blank name is refused; a name is trimmed.
        name.setText("   ");
        activity.findViewById(R.id.layout_top_right_text).performClick();
        assertFalse(activity.isFinishing());

        name.setText("  Living room  ");
        activity.findViewById(R.id.layout_top_right_text).performClick();
        assertTrue(activity.isFinishing());
        // The result is read from the shadow: RESULT_OK, and the trimmed 'Living room' under
        // device_name_key, the extra AboutDHActivityTest hands back.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("Living room", shadow.getResultIntent().getStringExtra("device_name_key"));
    }
}
