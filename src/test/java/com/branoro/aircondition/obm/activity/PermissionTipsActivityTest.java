/*
 * Opens the permission tips screen, checks that the saved IS_SHOW_PERMISSION_TIPS flag reads true,
 * then taps the got-it button and checks that the screen finishes and the flag is now stored as
 * false. The default given to getObj is true, so the first check also passes when nothing has been
 * stored yet.
 */
package com.branoro.aircondition.obm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * HomeActivity opens the tips while IS_SHOW_PERMISSION_TIPS is not saved as false.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionTipsActivityTest {

    @Test
    public void gotIt_stopsTheTipsFromOpeningAgain() {
        PermissionTipsActivity activity = Robolectric.setupActivity(PermissionTipsActivity.class);
        assertEquals(true, SharedPreferencesTool.getObj(RuntimeEnvironment.getApplication(), "IS_SHOW_PERMISSION_TIPS", true));

        activity.findViewById(R.id.btn_got_it).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(false, SharedPreferencesTool.getObj(RuntimeEnvironment.getApplication(), "IS_SHOW_PERMISSION_TIPS", true));
    }
}
