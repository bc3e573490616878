/*
 * Tests the dehumidifier about screen against StubServer. Each test logs in with
 * DehumidifierActivityTest's account, makes its dehumidifier the static Content.currDevice, and
 * only then opens AboutDHActivity, which shows that device. One test checks the shown name, serial
 * and firmware version, the description web page, renaming through the name list and the
 * 20-character refusal. The other test deletes the device after confirming. cloudNames reads the
 * account's device list back from the cloud, so each change is checked at the server as well as on
 * screen.
 */
package com.branoro.aircondition.obm.activity;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.activity.DehumidifierActivityTest;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.cons.Content;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The dehumidifier's about page (Content.currDevice): name, serial number and the Wi-Fi module's
 * firmware; renaming and deleting go to the IoT cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutDHActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Logs in; the account's dehumidifier becomes the current device. */
    private static Device dehumidifier() {
        // The index comes from dehumidifierIndex rather than a fixed position, because the list
        // also holds the account's other appliances.
        DehumidifierActivityTest.logIn();
        Device device = App.getInstance().getDeviceList().get(DehumidifierActivityTest.dehumidifierIndex());
        // AboutDHActivity reads its device from this static field, so it has to be set before the
        // activity is set up.
        Content.currDevice = device.getApplianceInfo();
        return device;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The names of the devices in the logged-in user's list at the cloud. */
    private static String cloudNames() {
        StringBuilder names = new StringBuilder();
        // Each name is followed by ';', giving for example 'Air Conditioner;Tank Dehumidifier;'.
        // An error leaves the builder empty.
        MSmartSDKHelper.getUserDeviceManager().getAllDeviceList(new MSmartDataCallback<List<Bundle>>() {
            @Override
            public void onComplete(List<Bundle> list) {
                for (Bundle device : list) {
                    names.append(device.getString("deviceName")).append(';');
                }
            }

            @Override
            public void onError(MSmartErrorMessage errorMessage) {
            }
        });
        // Only one idle pass runs before the builder is read; an answer that has not arrived by
        // then yields an empty string, and the caller's assertion fails.
        ShadowLooper.idleMainLooper();
        return names.toString();
    }

    @Test
    public void showsTheDeviceAndItsDescriptionPage_andSavesTheChosenName() throws Exception {
        Device device = dehumidifier();
        AboutDHActivity about = Robolectric.setupActivity(AboutDHActivity.class);
        assertEquals("Dehumidifier", text(about, R.id.about_dh_name));
        assertEquals(device.getSn(), text(about, R.id.about_dh_SN));
        // The firmware row shows '-' until the module's version arrives. The test waits for it to
        // change, then expects three dot-separated numbers such as 1.2.3.
        DehumidifierActivityTest.await(() -> !"-".equals(text(about, R.id.firmware_version_txt)));
        assertTrue(text(about, R.id.firmware_version_txt).matches("\\d+\\.\\d+\\.\\d+"));

        // The description page of the dehumidifier type, on the app server.
        about.findViewById(R.id.device_description).performClick();
        Intent description = shadowOf(about).getNextStartedActivity();
        // The description activity is built from the recorded intent and set up, so its WebView
        // actually loads a URL.
        WebView web = Robolectric.buildActivity(DeviceDesWebActivity.class, description).setup().get().findViewById(R.id.web_view);
        DehumidifierActivityTest.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The expected URL is the server base plus the description path, with the appliance type
        // and the en_US locale as the query.
        assertEquals(StubServer.start().base() + "/appliance/description.html?applianceType=0xA1&lang=en_US",
                shadowOf(web).getLastLoadedUrl());

        // The name list hands back the chosen name; save sends it to the cloud.
        about.findViewById(R.id.about_dh_name).performClick();
        // The name list is started for a result; receiveResult hands back the chosen name under
        // device_name_key, as DeviceNameListActivity does.
        Intent names = shadowOf(about).getNextStartedActivityForResult().intent;
        assertEquals(DeviceNameListActivity.class.getName(), names.getComponent().getClassName());
        shadowOf(about).receiveResult(names, Activity.RESULT_OK, new Intent().putExtra("device_name_key", "Cellar"));
        // Save sends the name to the cloud. After idling, the toast, Content.currDevice and the
        // cloud's list must all show Cellar.
        about.findViewById(R.id.layout_top_right_text).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(about.getString(R.string.update_success), latestToast());
        assertEquals("Cellar", Content.currDevice.getName());
        assertTrue(cloudNames().contains("Cellar;"));

        ((TextView) about.findViewById(R.id.about_dh_name)).setText("A name of twenty ch.");
        // The typed name is exactly 20 characters, and save refuses it with the under-20 message,
        // so 19 characters is the longest accepted.
        about.findViewById(R.id.layout_top_right_text).performClick();
        assertEquals(about.getString(R.string.device_name_should_be_less_than_20_characters), latestToast());
    }

    @Test
    public void deletingAfterConfirmingTakesTheDeviceOffTheListAndGoesHome() {
        dehumidifier();
        AboutDHActivity about = Robolectric.setupActivity(AboutDHActivity.class);
        // Delete opens a confirmation dialog first; its positive button sends the deletion to the
        // cloud.
        about.findViewById(R.id.deletedh).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_positive).performClick();
        ShadowLooper.idleMainLooper();

        Intent home = shadowOf(about).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // HomeActivity is opened with index_page '0', the same extra a successful login sends in
        // EmailLoginTest.
        assertEquals("0", home.getStringExtra("index_page"));
        assertTrue(about.isFinishing());
        // Only the account's two other appliances remain at the cloud, in this order.
        assertEquals("Air Conditioner;Tank Dehumidifier;", cloudNames());
    }
}
