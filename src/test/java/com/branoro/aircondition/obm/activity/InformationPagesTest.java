/*
 * Starts each of three information screens with no extras through Robolectric.setupActivity and
 * checks the header's title against its string resource. Two of the screens also have the opening
 * words of their body text checked.
 */
package com.branoro.aircondition.obm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.branoro.aircondition.obm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The pages to read that About, sign-up and migration open with no extras: each shows its title
 * and its text.
 */
@RunWith(RobolectricTestRunner.class)
public class InformationPagesTest {

    /**
     * Every page shares the header view layout_top_title, so one helper reads all three titles.
     */
    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.layout_top_title)).getText().toString();
    }

    @Test
    public void termsAndPrivacy_showsBothTexts() {
        Activity activity = Robolectric.setupActivity(TermsAndPrivacyActivity.class);
        assertEquals(activity.getString(R.string.screens_a_terms_and_privacy_title), title(activity));
        // Only the opening words are compared, so the text after them can change without breaking
        // the test.
        assertTrue(((TextView) activity.findViewById(R.id.tv_terms)).getText().toString().startsWith("Terms of service"));
        assertTrue(((TextView) activity.findViewById(R.id.tv_privacy)).getText().toString().startsWith("Privacy policy"));
    }

    @Test
    public void introduction_showsItsTitle() {
        Activity activity = Robolectric.setupActivity(IntroductionActivity.class);
        assertEquals(activity.getString(R.string.screens_a_introduction_title), title(activity));
    }

    @Test
    public void migrateClause_showsTheTerms() {
        Activity activity = Robolectric.setupActivity(MigrateClauseActivity.class);
        assertEquals(activity.getString(R.string.screens_a_migrate_clause_title), title(activity));
        assertTrue(((TextView) activity.findViewById(R.id.tv_clause)).getText().toString().startsWith("Moving your account"));
    }
}
