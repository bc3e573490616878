/*
 * Covers the dehumidifier's plain and public schedule lists, each reached from its form screen's
 * switch icon, using the helpers and login flow of ScheduleListActivityTest. The tests seed
 * schedules on the server, then check what the list shows. They switch a schedule off and on, open
 * the editor from a row or the + icon, refuse a duplicate name and delete after confirmation,
 * waiting for each server round trip to reach the list.
 */
package com.branoro.aircondition.obm.timer;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.allowNextToast;
import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static com.branoro.aircondition.obm.newversion.activity.DehumidifierActivityTest.await;
import static com.branoro.aircondition.obm.timer.ScheduleListActivityTest.logInAndPick;
import static com.branoro.aircondition.obm.timer.ScheduleListActivityTest.name;
import static com.branoro.aircondition.obm.timer.ScheduleListActivityTest.nextStarted;
import static com.branoro.aircondition.obm.timer.ScheduleListActivityTest.seed;
import static com.branoro.aircondition.obm.timer.ScheduleListActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.branoro.ac.oversea.beans.Schedule;
import com.branoro.aircondition.obm.R;
import com.branoro.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dehumidifier's plain schedule lists, reached through the switch icon of their form
 * screens: they show the appliance's dehumidifier schedules from the app server, and their
 * controls switch, delete and add them.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleListDHActivityTest {

    /**
     * Runs once before any test of the class, so every test talks to the same running stub server.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    /** Opens the form screen and follows its switch icon to the plain list. */
    private static <T extends Activity> T switchFrom(Class<? extends Activity> form, Class<T> list) {
        // The form screen is set up fully, and its switch icon must finish it and start the list
        // screen, which is then built with that intent.
        Activity from = Robolectric.buildActivity(form).setup().get();
        from.findViewById(R.id.img_switch).performClick();
        assertTrue(from.isFinishing());
        Intent intent = nextStarted(from, list);
        assertNotNull(intent);
        return Robolectric.buildActivity(list, intent).setup().get();
    }

    /**
     * Builds a fresh row view from the adapter, so a second call reflects the schedule's current
     * state.
     */
    private static View row(ListView listView, int position) {
        return listView.getAdapter().getView(position, null, listView);
    }

    @Test
    public void theListShowsTheDehumidifierSchedulesAndSwitchesOne() {
        logInAndPick("0xA1");
        seed("Cooling", 2);
        // Of the two seeded schedules, only Dry is expected in this list.
        seed("Dry", 4);
        ScheduleListDHActivity list = switchFrom(ScheduleListDHActivityV2.class, ScheduleListDHActivity.class);
        await(() -> list.getScheduleList().size() == 1);
        ListView listView = list.findViewById(R.id.schedule_list);
        assertEquals(View.GONE, list.findViewById(R.id.ll_empty).getVisibility());
        View row = row(listView, 0);
        assertEquals(",Dry", ((TextView) row.findViewById(R.id.label)).getText().toString());
        // The mode text joins the continuous-mode and auto labels with a single space.
        assertEquals(list.getString(R.string.Continuous_Mode) + " " + list.getString(R.string.Auto),
                ((TextView) row.findViewById(R.id.tv_mode)).getText().toString());

        // On (status 2) -> close; the list is read again from the server.
        row.findViewById(R.id.switch_button).performClick();
        await(() -> list.getScheduleList().get(0).getStatus() == 1);
        // The row is built again so the second click goes to a switch that carries the status the
        // server returned.
        row(listView, 0).findViewById(R.id.switch_button).performClick();
        await(() -> list.getScheduleList().get(0).getStatus() == 2);

        // Tapping the row starts the editor with the TYPE_DH marker and the Dry schedule as
        // extras.
        shadowOf(listView).performItemClick(0);
        Intent edit = nextStarted(list, EditScheduleDHActivity.class);
        assertEquals("TYPE_DH", edit.getStringExtra("Schedule_TYPE"));
        assertEquals("Dry", ((Schedule) edit.getSerializableExtra("Schedule")).getLabel());
        list.findViewById(R.id.layout_top_right_icon).performClick();
        // A new schedule may not take a name the dehumidifier already has.
        EditScheduleDHActivity editor = start(list, EditScheduleDHActivity.class);
        name(editor, "Dry");
        // Called just before the click that should show a toast; latestToast then returns the
        // repeated-name tip.
        allowNextToast();
        editor.findViewById(R.id.btn_confirm).performClick();
        assertEquals(editor.getString(R.string.schedule_repeat_name_tip), latestToast());
    }

    @Test
    public void thePublicListDeletesAfterConfirmation() {
        logInAndPick("0xA1");
        // Seeded with switcher 3, the schedule shows in the public list with type 1.
        seed("Dry", 3);
        ScheduleListPublicDHActivity list =
                switchFrom(ScheduleListPublicDHActivityV2.class, ScheduleListPublicDHActivity.class);
        await(() -> list.getScheduleList().size() == 1);
        assertEquals(1, list.getScheduleList().get(0).getType());
        ListView listView = list.findViewById(R.id.schedule_list);

        // The long-click listener is called directly with a freshly built row, then the dialog's
        // positive button confirms the deletion.
        listView.getOnItemLongClickListener().onItemLongClick(listView, row(listView, 0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.views_dialog_positive).performClick();
        await(() -> list.getScheduleList().isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_empty).getVisibility());
        assertEquals(View.GONE, listView.getVisibility());

        // With the list empty, the + icon still starts a dehumidifier schedule editor.
        list.findViewById(R.id.layout_top_right_icon).performClick();
        assertNotNull(nextStarted(list, EditScheduleDHActivity.class));
    }
}
