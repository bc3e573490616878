package com.branoro.aircondition.obm.tools;

import android.content.Context;
import android.text.TextUtils;

import com.branoro.aircondition.obm.R;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.util.ContextUtil;

/**
 * String checks, and the user's text for the error codes of the cloud and the app server.
 */
public class StringUtils {

    /** Cloud event: the account has signed in on another phone (0x1003). */
    private static final int USER_MULTIPLE_LOGIN = 0x1003;

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /** Same as isNullOrEmpty. */
    public static boolean isNullorEmpty(String text) {
        return isNullOrEmpty(text);
    }

    /**
     * True for an address like "name@example.com": a local part of word characters, '-', '.'
     * and '+' that starts with a word character, then '@', domain labels each followed by '.',
     * and a top-level domain of 1 to 14 letters (PasswordUtils.EMAIL_REGEX). null is false.
     */
    public static boolean isEmail(String email) {
        return email != null && PasswordUtils.isEmail(email);
    }

    /**
     * The user's text for an error code. The codes that end the session (3106, 3204, 3205, 4103)
     * ask to log in again; 0x1003 tells that the account signed in elsewhere; any other code gets
     * the general error text followed by the code, e.g. "... (3101)".
     */
    public static String errorCodeToString(int code) {
        Context context = ContextUtil.getApplicationContext();
        switch (code) {
            case 3106:
            case 3204:
            case 3205:
            case 4103:
                return context.getString(R.string.The_request_is_over_time_Please_Login);
            case USER_MULTIPLE_LOGIN:
                return context.getString(R.string.tools_error_multiple_login);
            default:
                return context.getString(R.string.sorry_something_went_wrong_please_try_again) + " (" + code + ")";
        }
    }

    /**
     * The cloud's own message for the error when it has one, else the text for its sub-error code.
     */
    public static String handleErrorMessage(MSmartErrorMessage error) {
        if (!TextUtils.isEmpty(error.getErrorMessage())) {
            return error.getErrorMessage();
        }
        return errorCodeToString(error.getSubErrorCode());
    }
}
