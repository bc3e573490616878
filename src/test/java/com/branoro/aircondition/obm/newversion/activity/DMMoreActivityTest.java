/*
 * Tests the DM dehumidifier's More page against the stub server. Each test first logs in and makes
 * the account's DM device current, in both App and the static Content field, and only then builds
 * DMMoreActivity. The first test drives the information sheet: it picks a region and a capacity,
 * checks what ends up in the device's DM bean, and then polls the server's water-level estimate.
 * The second test stores a drainage choice and checks that a freshly built DMActivity hides the
 * tank prediction. It also checks that the about row starts another page and that the energy row
 * closes the page when there is no status.
 */
package com.branoro.aircondition.obm.newversion.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.AboutDHActivity;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.newversion.manager.Manager;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.cons.Content;
import com.branoro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The DM dehumidifier's "More" page: its set-up sheets and the pages it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DMMoreActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        // Runs once before this class's tests, so every request that login and the device queries
        // make has a server to answer it.
        StubServer.start();
    }

    /** Logs in; the account's tank dehumidifier, a DM model, becomes the current device. */
    private static Device dmDevice() {
        DehumidifierActivityTest.logIn();
        Device device = DMActivityTest.dmDevice();
        // The device goes into both places before any activity is built, because setupActivity
        // runs onCreate at once and the screens read it from there.
        App.getInstance().setCurrentDevice(device);
        Content.currDevice = device.getApplianceInfo();
        return device;
    }

    @Test
    public void theSetUpSheetSendsRegionAndCapacityToTheServer() {
        Device device = dmDevice();
        // setupActivity runs create, start and resume, so the views exist and can be clicked
        // straight away.
        DMMoreActivity more = Robolectric.setupActivity(DMMoreActivity.class);
        more.findViewById(R.id.rlt_information).performClick();
        // getLatestDialog returns the last dialog that was shown, which here is the sheet the
        // row's click just opened.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Without a set-up: US, 20 pints.
        assertEquals("20 Pint", ((TextView) sheet.findViewById(R.id.ca_20_txt)).getText().toString());

        // The EU model comes in 20 l only.
        sheet.findViewById(R.id.area_eu).performClick();
        assertEquals(View.INVISIBLE, sheet.findViewById(R.id.capacity_50).getVisibility());
        // performClick ignores visibility, so this click still reaches the handler. The next check
        // shows the handler leaves the EU model at "1".
        sheet.findViewById(R.id.capacity_50).performClick();
        assertEquals("1", device.getDMBean().getModel());

        sheet.findViewById(R.id.area_us).performClick();
        sheet.findViewById(R.id.capacity_50).performClick();
        // OK stores the chosen region and capacity in the bean and closes the sheet. With US and
        // 50 pints chosen, the model becomes "3".
        sheet.findViewById(R.id.btn_ok).performClick();
        assertFalse(sheet.isShowing());
        assertEquals("us", device.getDMBean().getLocation());
        assertEquals("3", device.getDMBean().getModel());

        // The server's tank estimate follows: 50 pints a day fill the 2 l tank in about 2 h.
        for (int i = 0; i < 10 && (device.getDMWaterLevel() == null
                || !"2.0".equals(device.getDMWaterLevel().getFullTime())); i++) {
            // A one-element array lets the callback lambda set a flag that the await lambda can
            // read, because locals captured by a lambda must be effectively final.
            boolean[] read = new boolean[1];
            // The loop requests the water level again, up to 10 times, until the full time reads
            // "2.0". An answer that still carries the values from before the set-up is simply
            // followed by another request.
            Manager.getInstance().requestDMWaterLevel(device, () -> read[0] = true);
            DehumidifierActivityTest.await(() -> read[0]);
        }
        assertEquals("2.0", device.getDMWaterLevel().getFullTime());
        // The tank level stays "0", because nothing has filled the tank.
        assertEquals("0", device.getDMWaterLevel().getWaterLevel());
    }

    @Test
    public void theDrainageChoiceHidesTheTankPredictionAndThePagesOpen() {
        dmDevice();
        DMMoreActivity more = Robolectric.setupActivity(DMMoreActivity.class);
        more.findViewById(R.id.rlt_drainage_mode).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        RadioGroup choices = sheet.findViewById(R.id.selectionGroup);
        // With nothing stored, the first choice is checked.
        assertEquals(R.id.selection1, choices.getCheckedRadioButtonId());
        choices.check(R.id.selection2);
        sheet.findViewById(R.id.btn_ok).performClick();
        assertFalse(sheet.isShowing());
        // Choosing the second button stores 1 under this key. The 0 passed here is only the
        // default that getObj returns when the key is absent.
        assertEquals(1, (int) (Integer) SharedPreferencesTool.getObj(more, "DM_BASIC_INFORMATION_SELECTION", 0));

        Intent intent = new Intent(more, DMActivity.class);
        intent.putExtra("DEVICE_INDEX_KEY", DMActivityTest.DM_INDEX);
        // A new DMActivity, given the DM device's list index, reads the stored choice while it is
        // built. Choice 1 removes the prediction block.
        DMActivity screen = Robolectric.buildActivity(DMActivity.class, intent).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.predictionLayout).getVisibility());

        more.findViewById(R.id.rl_about).performClick();
        // getNextStartedActivity hands back the intent the about row started. No about screen is
        // actually built.
        assertEquals(AboutDHActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
        // The energy schedule needs an air conditioner's status; without one the page closes.
        Content.currstatus = null;
        more.findViewById(R.id.express_item).performClick();
        // With Content.currstatus null, the energy row ends the activity instead of opening the
        // schedule.
        assertTrue(more.isFinishing());
    }
}
