/*
 * Checks two reports on a logged-in account whose list holds three devices, against the stub
 * server. First it waits until B5ReportHelper has logged a completion whose message holds an
 * OemResponse. Then a listener is registered on the default EventBus only while
 * BuriedPointHelper.sendEcoEvent runs, and the posted ReportEvent's path and JSON parameters are
 * checked. Finally it waits for LogReportHelper to log the log server's answer with errCode "0".
 * The stub server is started once per class, and the shared screen cleanup runs after every test.
 */
package com.branoro.aircondition.obm.report;

import static com.branoro.aircondition.obm.activity.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.HomeActivityTest;
import com.branoro.aircondition.obm.newversion.beans.Device;
import com.branoro.aircondition.obm.report.buriedpoint.BuriedPointHelper;
import com.branoro.event.ReportEvent;
import com.branoro.stub.server.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Reports: a tracked click (BuriedPointHelper) goes through App to the log server
 * (LogReportHelper), and an air conditioner's functions go to the app server (B5ReportHelper)
 * once the home list has read them.
 */
@RunWith(RobolectricTestRunner.class)
public class LogReportHelperTest {

    /**
     * Runs once before any test of the class, so every test talks to the same running stub server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /**
     * Runs after every test, whether it passed or failed, so the next test starts after the same
     * shared cleanup.
     */
    @After
    public void close() {
        HomeActivityTest.closeScreens();
    }

    /** Hears the reports posted on the event bus. */
    public static class Reports {
        /**
         * Holds only the most recent event: each later report in the same window overwrites it, so
         * the assertions see the last one posted while registered.
         */
        ReportEvent last;

        @Subscribe
        public void onReport(ReportEvent event) {
            last = event;
        }
    }

    /**
     * Scans the messages Robolectric captured for this exact tag and returns on the first that
     * contains part; with nothing logged under the tag, or no match, it returns false. It is
     * polled by await, so it is called over and over until a line appears.
     */
    private static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aTrackedClickReachesTheLogServer_theAirConditionersFunctionsTheAppServer() {
        HomeActivityTest.logIn();
        // The list must hold exactly three devices before the test goes on; the first of them is
        // the one reported on.
        await("the user's devices", () -> App.getInstance().getDeviceList().size() == 3);
        Device ac = App.getInstance().getDeviceList().get(0);
        await("the air conditioner's functions reported", () -> logged("B5ReportHelper onComplete", "OemResponse"));

        Reports reports = new Reports();
        // Registering just around the call, and unregistering in finally, keeps the listener off
        // the process-wide default bus even if sendEcoEvent throws.
        EventBus.getDefault().register(reports);
        try {
            BuriedPointHelper.sendEcoEvent(1, ac);
        } finally {
            EventBus.getDefault().unregister(reports);
        }
        // The check runs after unregistering, so it only passes if the event reached the listener
        // while sendEcoEvent was still running.
        assertNotNull(reports.last);
        assertEquals(BuriedPointHelper.CLICKED_EVENT, reports.last.getPathAction());
        // The message is JSON whose eventParams object carries event_name, iot_device_id and
        // setting_params; the status passed as the int 1 is read back as the string "1".
        JsonObject params = JsonParser.parseString(reports.last.getMsg()).getAsJsonObject().getAsJsonObject("eventParams");
        assertEquals(BuriedPointHelper.ECO_EVENT, params.get("event_name").getAsString());
        assertEquals(ac.getDeviceId(), params.get("iot_device_id").getAsString());
        assertEquals("1", params.getAsJsonObject("setting_params").get("status").getAsString());

        // The log server answers later than the event is posted, so the test polls the log for a
        // DataReceive line holding "errCode":"0".
        await("the log server's answer", () -> logged("LogReportHelper DataReceive", "\"errCode\":\"0\""));
    }
}
