package com.branoro.aircondition.obm.openadr;

import static com.branoro.aircondition.obm.activity.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.CheckBox;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.HomeActivityTest;
import com.branoro.aircondition.obm.oemserver.HttpResponseConvertUtil;
import com.branoro.stub.server.StubServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The energy programme's screen for the current appliance: its state in the programme, and the
 * user's override, which the server keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenAdrActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void close() {
        HomeActivityTest.closeScreens();
    }

    @Test
    public void theScreenShowsTheApplianceInTheProgramme_theOverrideIsKept() {
        HomeActivityTest.logIn();
        await("the user's devices", () -> App.getInstance().getDeviceList().size() == 3);
        App.getInstance().setCurrentDevice(App.getInstance().getDeviceList().get(0));

        OpenAdrActivity screen = HomeActivityTest.screen(OpenAdrActivity.class, null);
        TextView status = screen.findViewById(R.id.status_closed);
        CheckBox override = screen.findViewById(R.id.outdoor_sep);
        await("the appliance's state", () -> "none".equals(status.getText().toString()));
        assertEquals("0", ((TextView) screen.findViewById(R.id.test_checkbox_android_button_tint)).getText().toString());
        assertFalse(override.isChecked());

        override.performClick();
        await("the state after the override", () -> reads() == 2 && "none".equals(status.getText().toString()));

        OpenAdrActivity again = HomeActivityTest.screen(OpenAdrActivity.class, null);
        CheckBox kept = again.findViewById(R.id.outdoor_sep);
        TextView statusAgain = again.findViewById(R.id.status_closed);
        // Showing the kept override only reads the state; it comes back before the screen closes,
        // so no answer reaches the next test.
        await("the kept override", () -> reads() == 3 && "none".equals(statusAgain.getText().toString())
                && kept.isChecked());
    }

    /** How often the screens have read the appliance's state in the programme, in this test. */
    private static long reads() {
        return ShadowLog.getLogsForTag(HttpResponseConvertUtil.TAG).stream()
                .filter(item -> AdrBean.class.getSimpleName().equals(item.msg)).count();
    }
}
