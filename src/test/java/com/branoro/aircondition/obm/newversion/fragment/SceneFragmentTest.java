/*
 * Drives the Scenes tab against StubServer, which is started once for the class. Each test logs in
 * through logInAndPick, seeds server state with post, then opens the tab either through
 * HomeActivity or in a bare FragmentActivity host. Server answers arrive asynchronously, so every
 * step that depends on them polls with await instead of idling the looper once. The list helpers
 * measure and lay out a RecyclerView before asking it for view holders. sceneParams reads the
 * logged-in user's id, so it must run after login.
 */
package com.branoro.aircondition.obm.newversion.fragment;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static com.branoro.aircondition.obm.newversion.activity.DehumidifierActivityTest.await;
import static com.branoro.aircondition.obm.timer.ScheduleListActivityTest.logInAndPick;
import static com.branoro.aircondition.obm.timer.ScheduleListActivityTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.branoro.ac.oversea.beans.Express;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.ac.oversea.tools.RequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.adapter.SetSceneRVAdatper;
import com.branoro.aircondition.obm.newversion.adapter.SceneRVAdapter;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.newversion.beans.DeviceModel;
import com.branoro.aircondition.obm.newversion.beans.SceneModel;
import com.branoro.aircondition.obm.scene.SetSceneActivity;
import com.branoro.aircondition.obm.tools.Constant;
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
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Scenes tab of the home screen: a scene is built in SetSceneActivity from the user's
 * appliances (an air conditioner starts from its express run), created on the app server, listed
 * in the tab, run with its button and deleted after confirmation.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneFragmentTest {

    @BeforeClass
    public static void server() throws Exception {
        // Both logInAndPick and post go through the app's request path to this server, so it has
        // to be running before any test.
        StubServer.start();
    }

    /** Posts to the app server through the app's request path and returns its answer. */
    public static ResultModel post(String path, Object params) {
        // A one-slot array lets the anonymous callback hand its result back to this method, since
        // a plain local cannot be assigned from inside it.
        ResultModel[] answer = new ResultModel[1];
        RequestUtils.request(path, params, new MSmartDataCallback<Bundle>() {
            @Override
            public void onComplete(Bundle data) {
                // The server's body comes in the bundle under "data" as JSON and is parsed into a
                // ResultModel.
                answer[0] = JSON.parseObject(data.getString("data"), ResultModel.class);
            }

            // Errors are ignored, so a failed request leaves answer[0] null and the wait below
            // never sees its condition met.
            @Override
            public void onError(MSmartErrorMessage errorMessage) {
            }
        });
        // The callback may arrive on another thread or on a later looper turn, so this blocks
        // until the slot is filled.
        await(() -> answer[0] != null);
        return answer[0];
    }

    /**
     * Builds HomeActivity with the same extra the login screen passes. It idles the looper so the
     * pages attach, then clicks the scene tab and idles again so SceneFragment creates its view.
     * The assertion makes sure that view exists before the callers search it.
     */
    private static SceneFragment openSceneTab() {
        // As the login screen opens it.
        Intent intent = new Intent(App.getInstance(), HomeActivity.class).putExtra("index_page", "0");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        home.findViewById(R.id.layout_scene).performClick();
        ShadowLooper.idleMainLooper();
        assertNotNull(home.sceneFragment.getRtView());
        return home.sceneFragment;
    }

    /** The tab's fragment in a plain host, as HomeActivity's pager holds it. */
    private static SceneFragment hostSceneTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SceneFragment fragment = new SceneFragment();
        // commitNow runs the transaction synchronously, so the fragment's view exists as soon as
        // this returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static RecyclerView list(SceneFragment fragment) {
        return fragment.getRtView().findViewById(R.id.screens_b_scene_list);
    }

    /** The item view at position, laid out as the screen shows it. */
    private static View item(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null until the list has been measured and laid
        // out, so an exact 480 by 2000 pixel box is forced first.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static SceneModel scene(RecyclerView list, int position) {
        // Reads the model the adapter holds at position, rather than what the row's views show.
        return ((SceneRVAdapter) list.getAdapter()).submitList().get(position);
    }

    private static void pressOk(Dialog dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The body the scenario endpoints take: the app id, the logged-in user's id from
     * Content.userInfo and the scene name.
     */
    private static Map<String, Object> sceneParams(String name) {
        Map<String, Object> params = new HashMap<>();
        params.put("appId", Constant.APPID);
        params.put("userId", Content.userInfo.getId());
        params.put("scenarioName", name);
        return params;
    }

    @Test
    public void aSceneBuiltFromTheAppliancesIsCreatedAndListed() {
        Device airConditioner = logInAndPick("0xAC");
        // The air conditioner's express run, which the scene starts from.
        Express express = new Express();
        express.setApplianceId(airConditioner.getDeviceId());
        // The mode 4, temperature 28 and wind 2 saved here are what the scene dialog shows as 28℃,
        // and what the created scene carries as mode "4".
        express.setMode(4);
        express.setTemperature(28);
        express.setWind(2);
        post("/expressRun/update", express);
        boolean[] queried = {false};
        // The scene builder reads the express run from the Device, so the test waits for this
        // query's callback before opening the tab.
        airConditioner.queryExpress(() -> queried[0] = true);
        await(() -> queried[0]);

        SceneFragment fragment = openSceneTab();
        RecyclerView list = list(fragment);
        // Before any scene exists, the list holds a single row whose rl_add starts
        // SetSceneActivity. Once a scene is created, the count becomes 2.
        assertEquals(1, list.getAdapter().getItemCount());
        item(list, 0).findViewById(R.id.rl_add).performClick();
        // nextStarted returns the intent the fragment asked to start. It is then built into a real
        // activity, so the extras the fragment put in are used.
        Intent intent = nextStarted(fragment.getActivity(), SetSceneActivity.class);
        assertNotNull(intent);
        SetSceneActivity setScene = Robolectric.buildActivity(SetSceneActivity.class, intent).setup().get();

        RecyclerView devices = setScene.findViewById(R.id.layout_container);
        // The user's three appliances are listed. The air conditioner's row is found from the
        // first row's type, and the second row is taken otherwise.
        assertEquals(3, devices.getAdapter().getItemCount());
        int acPosition = "0xAC".equals(((SetSceneRVAdatper) devices.getAdapter()).submitList().get(0).getType()) ? 0 : 1;
        item(devices, acPosition).findViewById(R.id.rl_root).performClick();
        Dialog setDevice = ShadowDialog.getLatestDialog();
        TextView value = setDevice.findViewById(R.id.views_set_device_value);
        // The dialog starts from the express temperature. One press of plus makes 28 into 29,
        // which comes back from the server as tempSet "29".
        assertEquals("28℃", value.getText().toString());
        setDevice.findViewById(R.id.views_set_device_plus).performClick();
        setDevice.findViewById(R.id.views_set_device_confirm).performClick();
        assertFalse(setDevice.isShowing());

        TextView create = setScene.findViewById(R.id.tv_create);
        ((EditText) setScene.findViewById(R.id.et_name)).setText("Warm evening");
        assertTrue(create.isEnabled());
        create.performClick();
        // Creating is asynchronous. Success is reported in an AlertDialog, and pressing its OK
        // finishes SetSceneActivity.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        pressOk(ShadowDialog.getLatestDialog());
        assertTrue(setScene.isFinishing());

        // The fragment reloads from the server after creation. The new scene sits at position 0,
        // ahead of the add row.
        await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("Warm evening", ((TextView) item(list, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, fragment.getRtView().findViewById(R.id.screens_b_scene_empty).getVisibility());
        DeviceModel sent = null;
        // The scene's devices are searched by appliance id for the air conditioner's entry. The
        // other two appliances are sent too, giving three entries.
        for (DeviceModel model : scene(list, 0).deviceList) {
            if (airConditioner.getDeviceId().equals(model.applianceId)) {
                sent = model;
            }
        }
        assertEquals(3, scene(list, 0).deviceList.size());
        assertEquals("AC", sent.applianceType);
        // The server model holds strings. Mode and the raised temperature match what was set, and
        // the wind reads back as "60".
        assertEquals("4", sent.cmd.mode);
        assertEquals("29", sent.cmd.tempSet);
        assertEquals("60", sent.cmd.wind);
    }

    @Test
    public void aSceneRunsWithItsButtonAndIsDeletedAfterConfirmation() {
        logInAndPick("0xAC");
        // Seeded directly on the server, so the hosted fragment's first load shows this scene plus
        // the add row: two items.
        post("/scenario/oversea/app/scenario/create", sceneParams("Good night"));
        SceneFragment fragment = hostSceneTab();
        RecyclerView list = list(fragment);
        await(() -> list.getAdapter().getItemCount() == 2);

        // tv_execute runs the scene, and the fragment reports success with a toast, which
        // latestToast reads.
        item(list, 0).findViewById(R.id.tv_execute).performClick();
        await(() -> fragment.getString(R.string.screens_b_scene_executed).equals(latestToast()));

        // Tapping the row's body asks for confirmation in a custom dialog titled with the scene's
        // name.
        item(list, 0).findViewById(R.id.rl_normal).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Good night", ((TextView) confirm.findViewById(R.id.views_dialog_title)).getText().toString());
        confirm.findViewById(R.id.views_dialog_positive).performClick();
        // After deletion only the add row remains, and the empty placeholder shows.
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, fragment.getRtView().findViewById(R.id.screens_b_scene_empty).getVisibility());
        // Running the deleted scene by name now gives errCode "1", so the deletion reached the
        // server and not just the list.
        assertEquals("1", post("/scenario/oversea/app/scenario/action", sceneParams("Good night")).getErrCode());
    }

    @Test
    public void theNameMustBeFiveToThirtyCharactersAndNew() {
        logInAndPick("0xAC");
        post("/scenario/oversea/app/scenario/create", sceneParams("Good night"));
        Intent intent = new Intent(App.getInstance(), SetSceneActivity.class);
        // The activity is opened directly with the device list as its extra, the same extra the
        // tab passes.
        intent.putExtra("deviceList", new ArrayList<>(App.getInstance().getDeviceList()));
        SetSceneActivity setScene = Robolectric.buildActivity(SetSceneActivity.class, intent).setup().get();
        EditText name = setScene.findViewById(R.id.et_name);
        TextView create = setScene.findViewById(R.id.tv_create);

        // "Hall" has four characters, so create stays disabled. "Hall " with a trailing space has
        // five, which enables the button, yet the check on click still rejects it with the
        // too-short message.
        name.setText("Hall");
        assertFalse(create.isEnabled());
        name.setText("Hall ");
        create.performClick();
        assertEquals(setScene.getString(R.string.please_input_more_than_3_characters_for_the_scene_name),
                messageOf(ShadowDialog.getLatestDialog()));
        pressOk(ShadowDialog.getLatestDialog());

        name.setText("Good night");
        // The create button lets one click through per second.
        ShadowSystemClock.advanceBy(Duration.ofMillis(1100));
        sleep(1100);
        create.performClick();
        // "Good night" was created on the server at the start of the test, so the server refuses
        // the name. The taken-name dialog shows and the activity stays open.
        String taken = setScene.getString(R.string.name_existed_please_change_name);
        await(() -> ShadowDialog.getLatestDialog().isShowing() && taken.equals(messageOf(ShadowDialog.getLatestDialog())));
        assertFalse(setScene.isFinishing());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Turning the interrupt into an AssertionError fails the test instead of letting it go
            // on after a shorter wait.
            throw new AssertionError(e);
        }
    }

    private static String messageOf(Dialog dialog) {
        // AlertDialog puts its message in android.R.id.message. A dialog without that view gives
        // null, so await keeps polling instead of throwing.
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
