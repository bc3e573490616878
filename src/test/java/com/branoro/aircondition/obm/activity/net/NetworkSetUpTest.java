/*
 * Walks the add-appliance screens under Robolectric for a user registered and logged in before
 * each test, with location granted and the GPS provider enabled. Wi-Fi shows two scan results, an
 * open network whose name has the appliance prefix and a WPA2 home network. The manual path runs
 * from ChooseMethodActivity through ConfigNet1 to ConfigNet5, picking both networks from
 * WifiListActivity; other tests cover a refused binding that is retried, the infrared steps,
 * Bluetooth set-up in ConfigNetDialog after a hand-fed LE advertisement, and QR-code scanning. A
 * successful binding is judged by ShareDeviceTest.deviceCount. Singletons such as ConfigManger,
 * DataBase and Content.mNetBean carry state between screens, and tearDown stops ConfigManger's
 * work after each test.
 */
package com.branoro.aircondition.obm.activity.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.DeviceNameListActivity;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.activity.ShareDeviceTest;
import com.branoro.aircondition.obm.activity.net.ble.ConfigManger;
import com.branoro.aircondition.obm.activity.net.ble.ConfigNetDialog;
import com.branoro.aircondition.obm.config.fragment.DataBase;
import com.branoro.aircondition.obm.tools.AppStatusManager;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.api.model.ApplianceInfo;
import com.branoro.cons.Content;
import com.branoro.widget.HorizontalListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/**
 * Adding an appliance by network set-up: the screens from the choice of appliance to its binding
 * to the user's account through the IoT cloud.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkSetUpTest {

    /**
     * System property holding the path of the QR picture the test wants scanned; it is set in the
     * QR test and cleared in tearDown.
     */
    private static final String SCAN_IMAGE = "ezbar.scan.image";

    /**
     * Kept so a test can log the same user back in after logging out.
     */
    private String email;

    @Before
    public void setUp() {
        // the app was started from its launcher
        AppStatusManager.getInstance().setAppStatus(2);
        email = ShareDeviceTest.register("net");
        ShareDeviceTest.logIn(email);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The first result is open and its SSID starts with net_a1_; the second is secured; each
        // Wi-Fi list in the manual test must offer exactly one of them.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("net_a1_1A2B", "00:11:22:33:44:55", "", -40, 2412),
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:66", "[WPA2-PSK]", -50, 2437)));
    }

    @After
    public void tearDown() {
        // ConfigManger is a singleton, so its callbacks, its set-up and its BLE scan are stopped
        // here rather than left running into the next test.
        System.clearProperty(SCAN_IMAGE);
        ConfigManger.getInstance().removeAllCallbacks();
        ConfigManger.getInstance().stopConfig();
        ConfigManger.getInstance().stopScanBleDevices();
        MSmartSDKHelper.getUserManager().logout();
    }

    @Test
    public void manualSetUpBindsTheChosenApplianceToTheUser() {
        ChooseMethodActivity chooser = Robolectric.buildActivity(ChooseMethodActivity.class).setup().get();
        // The dehumidifier tile; the title checked on ConfigNet1 confirms which type was chosen.
        chooser.findViewById(R.id.dehu).performClick();
        Intent next = shadowOf(chooser).getNextStartedActivity();
        assertEquals(ConfigNet1.class.getName(), next.getComponent().getClassName());

        ConfigNet1 one = Robolectric.buildActivity(ConfigNet1.class, next).setup().get();
        assertEquals(one.getString(R.string.air_device_dehum), title(one));
        one.findViewById(R.id.button).performClick();
        next = shadowOf(one).getNextStartedActivity();

        ConfigNet2 two = Robolectric.buildActivity(ConfigNet2.class, next).setup().get();
        Button twoNext = two.findViewById(R.id.button);
        assertFalse(twoNext.isEnabled());
        // The next button starts disabled, and 11 seconds of main-looper time is enough for it to
        // become enabled.
        shadowOf(two.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(twoNext.isEnabled());
        twoNext.performClick();
        next = shadowOf(two).getNextStartedActivity();

        // A controller is kept so this step can be paused and resumed once the Wi-Fi list returns.
        ActivityController<ConfigNet3_2> threeScreen = Robolectric.buildActivity(ConfigNet3_2.class, next).setup();
        ConfigNet3_2 three = threeScreen.get();
        Button threeNext = three.findViewById(R.id.button);
        assertEquals(three.getString(R.string.go_to_wifi_list), threeNext.getText().toString());
        threeNext.performClick();
        next = shadowOf(three).getNextStartedActivity();
        // sub_type is the SSID prefix the list matches; of the two scan results only net_a1_1A2B
        // starts with it, hence a count of one below.
        assertEquals("net_a1_", next.getStringExtra("sub_type"));

        WifiListActivity devices = Robolectric.buildActivity(WifiListActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ListView list = devices.findViewById(R.id.list_wifi);
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        // Picking an entry stores its SSID in DataBase's config bean and finishes the list.
        assertTrue(devices.isFinishing());
        assertEquals("net_a1_1A2B", DataBase.getInstance().getDeviceConfigBean().getDeviceSSID());

        // back on the step: the appliance's network is chosen, so it goes on
        threeScreen.pause().resume();
        // After the resume the chosen network is known, so the button's label changes from the
        // go-to-list text to next.
        assertEquals(three.getString(R.string.next), threeNext.getText().toString());
        threeNext.performClick();
        next = shadowOf(three).getNextStartedActivity();

        ActivityController<ConfigNet4> fourScreen = Robolectric.buildActivity(ConfigNet4.class, next).setup();
        ConfigNet4 four = fourScreen.get();
        four.findViewById(R.id.layout_select_wifi).performClick();
        next = shadowOf(four).getNextStartedActivity();
        WifiListActivity homes = Robolectric.buildActivity(WifiListActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        ListView homeList = homes.findViewById(R.id.list_wifi);
        // The home-network list offers one entry, HomeNet, as the name check below confirms.
        assertEquals(1, homeList.getAdapter().getCount());
        shadowOf(homeList).performItemClick(0);
        fourScreen.pause().resume();
        assertEquals("HomeNet", ((TextView) four.findViewById(R.id.wifi_name)).getText().toString());
        Button fourNext = four.findViewById(R.id.button);
        ((EditText) four.findViewById(R.id.edit_password)).setText("router-pw");
        // With a network chosen and a password typed, next is enabled.
        assertTrue(fourNext.isEnabled());
        fourNext.performClick();
        next = shadowOf(four).getNextStartedActivity();
        // left, the Wi-Fi step no longer listens for network changes
        fourScreen.pause().stop().destroy();
        // A receiver still registered whose class is nested in ConfigNet4 would show the Wi-Fi
        // step still listening after destroy.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver().getClass().getEnclosingClass() == ConfigNet4.class));

        ConfigNet5 five = Robolectric.buildActivity(ConfigNet5.class, next).setup().get();
        ShadowLooper.idleMainLooper();
        TextView status = five.findViewById(R.id.tv_status);
        // The status text is also the assertion message, so a failure shows what the screen said.
        assertTrue(status.getText().toString(), status.getText().toString().contains(five.getString(R.string.air_device_dehum)));

        // The same appliance count is expected after each successful binding in this class.
        assertEquals(4, ShareDeviceTest.deviceCount());
    }

    @Test
    public void bindingThatTheCloudRefusesCanBeTriedAgain() {
        // The config bean is filled directly so ConfigNet5 can be opened on its own; logging out
        // first makes the cloud refuse the binding.
        DataBase.getInstance().getDeviceConfigBean().setDeviceType("0xAC");
        DataBase.getInstance().getDeviceConfigBean().setRouterSSID("HomeNet");
        MSmartSDKHelper.getUserManager().logout();
        ConfigNet5 five = Robolectric.buildActivity(ConfigNet5.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, five.findViewById(R.id.layout_fail).getVisibility());
        assertEquals(View.GONE, five.findViewById(R.id.layout_success).getVisibility());

        // Logging the same user back in before the retry lets the second attempt bind the
        // appliance.
        ShareDeviceTest.logIn(email);
        five.findViewById(R.id.btn_retry).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, five.findViewById(R.id.layout_fail).getVisibility());
        assertEquals(View.VISIBLE, five.findViewById(R.id.layout_success).getVisibility());
        assertEquals(4, ShareDeviceTest.deviceCount());

        five.findViewById(R.id.btn_device_name).performClick();
        Intent naming = shadowOf(five).getNextStartedActivity();
        assertEquals(DeviceNameListActivity.class.getName(), naming.getComponent().getClassName());
        // The naming screen receives the bound ApplianceInfo, whose name is the split-type AC
        // string.
        assertEquals(five.getString(R.string.air_device_split_type_ac),
                ((ApplianceInfo) naming.getSerializableExtra("ApplianceInfo_key")).getName());
    }

    @Test
    public void infraredSetUpSendsTheSignalAndGoesOnWhenTheUnitBlinks() {
        // Content.mNetBean picks the appliance type and sub type, which decide the title
        // InfraredConfigNet1 shows.
        Content.mNetBean.setDeviceType("0xAC");
        Content.mNetBean.setDeviceSubType(3);
        InfraredConfigNet1 one = Robolectric.buildActivity(InfraredConfigNet1.class).setup().get();
        assertEquals(one.getString(R.string.air_device_window_ac), title(one));
        Button oneNext = one.findViewById(R.id.button);
        assertFalse(oneNext.isEnabled());
        // Ticking the selection enables next.
        one.findViewById(R.id.ll_select).performClick();
        assertTrue(oneNext.isEnabled());
        oneNext.performClick();
        Intent next = shadowOf(one).getNextStartedActivity();

        InfraredConfigNet2 two = Robolectric.buildActivity(InfraredConfigNet2.class, next).setup().get();
        Button twoNext = two.findViewById(R.id.button);
        assertFalse(twoNext.isEnabled());
        // Four seconds of main-looper time enable the second step's button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(twoNext.isEnabled());
        // back on the first step the tick is cleared
        assertFalse(oneNext.isEnabled());

        // The dialog's blinking answer moves set-up on to ConfigNet3_2.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_blinking).performClick();
        assertEquals(ConfigNet3_2.class.getName(),
                shadowOf(two).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bluetoothSetUpBindsTheApplianceFoundNearby() {
        ChooseMethodActivity chooser = chooseFoundAppliance();
        ConfigNetDialog dialog = chooser.getNetDialog();
        ViewPager pager = dialog.findViewById(R.id.vp);
        // The dialog opens at page index 1, the Wi-Fi page, showing the router SSID set in
        // chooseFoundAppliance.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("HomeNet", ((TextView) dialog.findViewById(R.id.wifi_name)).getText().toString());
        EditText password = dialog.findViewById(R.id.edit_password);
        password.setText("router-pw");
        // Typing is written straight through to ConfigManger's config bean.
        assertEquals("router-pw", ConfigManger.getInstance().getConfigBean().getWifiPd());
        dialog.findViewById(R.id.password_visibility).performClick();
        // After one toggle the field still masks the password.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // btn_next is looked up inside the page that holds the password field rather than the
        // whole dialog.
        pageOf(password).findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        // Once idled, set-up has moved to page index 3 with 100% progress, and the appliance is
        // bound.
        assertEquals(3, pager.getCurrentItem());
        assertEquals("100%", ((TextView) dialog.findViewById(R.id.progress_num)).getText().toString());
        TextView name = dialog.findViewById(R.id.device_name);
        assertEquals(chooser.getString(R.string.air_device_split_type_ac), name.getText().toString());
        assertEquals(4, ShareDeviceTest.deviceCount());

        // OK on the result page opens HomeActivity and finishes the chooser.
        pageOf(name).findViewById(R.id.btn_ok).performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(chooser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void bluetoothSetUpThatTheCloudRefusesShowsTheError() {
        ChooseMethodActivity chooser = chooseFoundAppliance();
        ConfigNetDialog dialog = chooser.getNetDialog();
        EditText password = dialog.findViewById(R.id.edit_password);
        password.setText("router-pw");
        // Logging out after the password is typed makes the cloud refuse the binding.
        MSmartSDKHelper.getUserManager().logout();

        pageOf(password).findViewById(R.id.btn_next).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        // The set-up dialog is closed as if "not now" had been pressed, the typed password stays
        // in the config bean, and an error dialog follows.
        assertTrue(dialog.isNotNowClicked());
        assertEquals("router-pw", ConfigManger.getInstance().getConfigBean().getWifiPd());
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals(chooser.getString(R.string.views_ble_error_title),
                ((TextView) error.findViewById(R.id.views_dialog_title)).getText().toString());
    }

    @Test
    public void applianceQrCodeFindsTheApplianceNetwork() throws IOException {
        Content.mNetBean.setDeviceType("0xA1");
        Content.mNetBean.setDeviceSubType(0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Every media source gets a 200 ms duration and no preparation delay, so a player the scan
        // screen sets up can be prepared.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ConfigNet3 method = Robolectric.buildActivity(ConfigNet3.class).setup().get();
        method.findViewById(R.id.scan_code).performClick();
        Intent scanIntent = shadowOf(method).getNextStartedActivity();

        // The code MDV-A1-1A2B matches the scan result net_a1_1A2B, so that SSID is stored and
        // ConfigNet4 is started.
        System.setProperty(SCAN_IMAGE, ShareDeviceTest.qrPicture("MDV-A1-1A2B").getPath());
        ConfigNet3_1 scan = Robolectric.buildActivity(ConfigNet3_1.class, scanIntent).setup().get();
        assertEquals(scan.getString(R.string.air_device_dehum), title(scan));
        ShadowLooper.idleMainLooper();
        assertEquals("net_a1_1A2B", Content.mNetBean.getDeviceSSID());
        assertEquals(ConfigNet4.class.getName(),
                shadowOf(scan).getNextStartedActivity().getComponent().getClassName());

        // no appliance of that code is in set-up mode nearby
        System.setProperty(SCAN_IMAGE, ShareDeviceTest.qrPicture("MDV-A1-9Z9Z").getPath());
        // The same scan intent is reused with a code whose network is not among the scan results:
        // the screen finishes with a toast and starts nothing.
        ConfigNet3_1 again = Robolectric.buildActivity(ConfigNet3_1.class, scanIntent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.branoro.ac.oversea.R.id.tvMsg);
        assertEquals(again.getString(R.string.the_device_is_not_in_ap_mode), toast.getText().toString());
    }

    /**
     * The user opens adding a device with Bluetooth on; an appliance in set-up mode advertises
     * nearby, the set-up dialog shows it and the user picks it.
     */
    private ChooseMethodActivity chooseFoundAppliance() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        // This router SSID is what the dialog's Wi-Fi page later shows.
        DataBase.getInstance().getDeviceConfigBean().setRouterSSID("HomeNet");

        ChooseMethodActivity chooser = Robolectric.buildActivity(ChooseMethodActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // With Bluetooth on, creating the chooser starts a BLE scan; its callbacks are then fed a
        // result by hand.
        assertTrue(ConfigManger.getInstance().isBleScanning());

        // The advertisement is one AD structure: a length byte counting the type byte plus the
        // name, type 0x09 for the complete local name, then the ASCII name; the 11-byte name gives
        // a 13-byte record that starts with 12.
        byte[] name = "net_ac_1A2B".getBytes(StandardCharsets.US_ASCII);
        byte[] record = new byte[name.length + 2];
        record[0] = (byte) (name.length + 1);
        record[1] = 0x09;
        System.arraycopy(name, 0, record, 2, name.length);
        ScanResult found = new ScanResult(adapter.getRemoteDevice("00:11:22:33:44:77"),
                ScanRecord.parseFromBytes(record), -50, 0);
        // Every registered scan callback receives the result, since any of them may be the one the
        // scan started.
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, found);
        }
        ShadowLooper.idleMainLooper();

        ConfigNetDialog dialog = chooser.getNetDialog();
        assertTrue(dialog.isShowing());
        // Once a device is found the scanning indicator hides and the list holds just that device.
        assertEquals(View.GONE, dialog.findViewById(R.id.device_scanning_parent).getVisibility());
        HorizontalListView list = dialog.findViewById(R.id.device_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        return chooser;
    }

    /** The dialog page (or screen) that holds the view. */
    private static View pageOf(View view) {
        // Climbs parents until the next parent is the ViewPager, making the view a page, or is not
        // a View, which is the window root.
        while (view.getParent() instanceof View && !(view.getParent() instanceof ViewPager)) {
            view = (View) view.getParent();
        }
        return view;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.layout_top_title)).getText().toString();
    }
}
