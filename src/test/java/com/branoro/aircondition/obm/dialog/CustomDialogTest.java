/*
 * Shows a CustomDialog and a NameDialog built through their Builders on a bare Activity and clicks
 * their buttons through the view ids in the dialog layout. The first test shows that a positive
 * listener is called with BUTTON_POSITIVE and leaves the dialog open, while a button given a null
 * listener dismisses it. The second shows that the NameDialog builder's getMessage returns what
 * was typed in the edit field rather than the message set before show(), so a listener reads the
 * name there and closes the dialog itself.
 */
package com.branoro.aircondition.obm.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import com.branoro.aircondition.obm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogTest {

    @Test
    public void theButtonsReachTheirListenersAndANullOneCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        CustomDialog dialog = new CustomDialog.Builder(activity)
                .setTitle("Delete device")
                .setMessage("Are you sure?")
                .setPositiveButton("Yes", (d, which) -> clicks.add(which))
                .setNegativeButton("No", null)
                .create();
        dialog.show();

        // Clicks the layout's own button view by id, not a standard AlertDialog button.
        dialog.findViewById(R.id.views_dialog_positive).performClick();
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
        // A supplied listener decides whether to close; the click alone leaves the dialog up.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.views_dialog_negative).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theNameDialogHandsBackTheTypedName() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NameDialog.Builder builder = new NameDialog.Builder(activity);
        List<String> names = new ArrayList<>();
        // Preset text; the edit field is overwritten below, so the listener must read "Evening",
        // not this.
        builder.setMessage("Morning");
        builder.setPositiveButton("OK", (d, which) -> {
            names.add(builder.getMessage());
            // The listener closes the dialog itself; the final isShowing check depends on this
            // call.
            d.dismiss();
        });
        NameDialog dialog = builder.create();
        dialog.show();

        ((android.widget.EditText) dialog.findViewById(R.id.views_dialog_edit)).setText("Evening");
        dialog.findViewById(R.id.views_dialog_positive).performClick();

        assertEquals("[Evening]", names.toString());
        assertFalse(dialog.isShowing());
    }
}
