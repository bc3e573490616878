/*
 * Checks the account rules of PasswordUtils and StringUtils: which strings pass as passwords and
 * e-mail addresses, and that both e-mail validators agree on every case. The last test shows that
 * a refused sign-up check returns false and shows a toast whose text matches a string resource.
 * The toast text is compared through EmailLoginTest.latestToast.
 */
package com.branoro.aircondition.obm.tools;

import static com.branoro.aircondition.obm.activity.EmailLoginTest.latestToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.branoro.aircondition.obm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The password and e-mail rules of sign-up, login and password reset.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void passwordNeedsLetterAndDigitAndSixToTwentyCharacters() {
        // The cases mark the bounds. "abc123" is exactly six characters and "a1234567890123456789"
        // exactly twenty, and both pass; the 21-character string fails. "a1 b2 c" shows that a
        // space is allowed and counted. Letters-only and digits-only strings fail even at a legal
        // length.
        assertTrue(PasswordUtils.isPassword("abc123"));
        assertTrue(PasswordUtils.isPassword("a1 b2 c"));
        assertTrue(PasswordUtils.isPassword("a1234567890123456789"));
        assertFalse(PasswordUtils.isPassword("abcdef"));
        assertFalse(PasswordUtils.isPassword("123456"));
        assertFalse(PasswordUtils.isPassword("ab12"));
        assertFalse(PasswordUtils.isPassword("a12345678901234567890"));
    }

    @Test
    public void emailRuleIsTheSameForAccountAndPasswordReset() {
        String[] good = {"name@example.com", "first.last+tag@mail.example.org", "a-b@x-y.co"};
        // The bad addresses lack a top-level domain, have an empty local part, a doubled @, a
        // leading dot or a digit in the top-level domain, or are empty. Each entry is passed as
        // the assert message, so a failure names the address.
        String[] bad = {"name@example", "@example.com", "name@@example.com", ".name@example.com", "name@example.c0m", ""};
        for (String email : good) {
            assertTrue(email, PasswordUtils.isEmail(email));
            assertTrue(email, StringUtils.isEmail(email));
        }
        for (String email : bad) {
            assertFalse(email, PasswordUtils.isEmail(email));
            assertFalse(email, StringUtils.isEmail(email));
        }
        // Only StringUtils is asked about null.
        assertFalse(StringUtils.isEmail(null));
    }

    @Test
    public void signUpChecksRejectWithTheirMessage() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(PasswordUtils.checkAccount(context, "name@example"));
        assertEquals(context.getString(R.string.Emailaccountformatisnotcorrect), latestToast());

        // The passwords differ only in their last digit, so the mismatch message is shown even
        // though both would pass isPassword.
        assertFalse(PasswordUtils.checkPassword(context, "abc123", "abc124"));
        assertEquals(context.getString(R.string.password_do_not_match), latestToast());

        assertTrue(PasswordUtils.checkAccount(context, "name@example.com"));
        assertTrue(PasswordUtils.checkPassword(context, "abc123", "abc123"));
    }
}
