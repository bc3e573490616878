/*
 * Drives region selection and the rebate ZIP check against StubServer, and closes any open screens
 * after each test with HomeActivityTest.closeScreens. The region test opens RegionListActivity in
 * modify mode, searches, and taps the match. It then checks what the server stored by clearing
 * Content.mRegion and fetching the region again. The rebate test types ZIP codes into
 * RebateProgramActivity and waits for the dialog whose message or button text matches. Answers are
 * asynchronous, so each step polls with await on a labelled condition.
 */
package com.branoro.aircondition.obm.region;

import static com.branoro.aircondition.obm.activity.HomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.activity.HomeActivityTest;
import com.branoro.cons.Content;
import com.branoro.stub.server.StubServer;
import com.branoro.widget.searchbar.SearchEditText;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Choosing the user's region (RegionListActivity, RegionHelper) and the rebate check of the US
 * energy programme (RebateProgramActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class RegionListActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
    }

    @After
    public void close() {
        HomeActivityTest.closeScreens();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void theRegionFoundAndTappedIsSavedForTheUser() {
        HomeActivityTest.logIn();
        // Opened with KEY_REGION_MODIFY set, the tap both finishes the screen with RESULT_OK and
        // stores the region on the server, as the rest of the test checks.
        Intent modify = new Intent(RuntimeEnvironment.getApplication(), RegionListActivity.class)
                .putExtra(RegionListActivity.KEY_REGION_MODIFY, true);
        RegionListActivity screen = HomeActivityTest.screen(RegionListActivity.class, modify);
        RecyclerView rows = screen.findViewById(R.id.recyclerView);
        // The adapter may not be attached yet when polling starts, so it is null-checked before
        // its first page of 20 is counted.
        await("the first page of regions", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 20);

        EditText search = ((SearchEditText) screen.findViewById(R.id.search_bar)).getSearchEditText();
        search.setText("united states");
        // Firing the editor's search action starts the lookup, and the lower-case text still finds
        // exactly one region.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await("the regions found", () -> rows.getAdapter().getItemCount() == 1);
        // Rows exist only after measure and layout, so the list gets a 1080 by 1920 box before
        // getChildAt(0).
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        assertEquals("United States", text(rows.getChildAt(0), R.id.screens_b_region_name));
        rows.getChildAt(0).performClick();

        await("the region is set", screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("84000000", shadowOf(screen).getResultIntent().getStringExtra(RegionListActivity.KEY_REGION_CODE));
        // The server keeps it: the user's region as the app fetches it at login.
        Content.mRegion = null;
        RegionHelper.fetchUserRegion();
        await("the user's region", () -> Content.mRegion != null);
        assertEquals("United States", Content.mRegion.getName());
        assertTrue(RegionHelper.ifUserIsUniteStateRegion());
        assertFalse(RegionHelper.ifUserIsMalaysiaRegion());
    }

    /**
     * Types a ZIP, presses check, and waits until the latest dialog shows the expected message.
     * The null checks skip dialogs without that view. The dialog is dismissed, so the next check
     * starts with none showing.
     */
    private static Dialog answer(RebateProgramActivity screen, String zip, int message) {
        ((EditText) screen.findViewById(R.id.zipCodeEdit)).setText(zip);
        screen.findViewById(R.id.checkBtn).performClick();
        String expected = screen.getString(message);
        await("the answer for " + zip, () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.views_dialog_message) != null
                    && expected.equals(text(dialog.getWindow().getDecorView(), R.id.views_dialog_message));
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.dismiss();
        return dialog;
    }

    @Test
    public void theRebateCheckAnswersByZipCode() {
        RebateProgramActivity screen = HomeActivityTest.screen(RebateProgramActivity.class, null);
        Button check = screen.findViewById(R.id.checkBtn);
        ((EditText) screen.findViewById(R.id.zipCodeEdit)).setText("");
        assertFalse(check.isEnabled());

        // 90210 gives the programme-disabled message, and the four-digit 9021 gives the failure
        // message.
        answer(screen, "90210", R.string.rebate_check_disable);
        answer(screen, "9021", R.string.rebate_check_fail);

        ((EditText) screen.findViewById(R.id.zipCodeEdit)).setText("02108");
        check.performClick();
        String goToSite = screen.getString(R.string.rebate_go_to_site);
        // For 02108 the offer dialog's positive button reads "go to site". Pressing it starts an
        // activity with the programme's web address as its data.
        await("the programme's offer", () -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.views_dialog_positive) != null
                    && goToSite.equals(text(dialog.getWindow().getDecorView(), R.id.views_dialog_positive));
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.views_dialog_positive).performClick();
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Uri.parse("https://roomac.connectedsolutionsprogram.com"), site.getData());
    }
}
