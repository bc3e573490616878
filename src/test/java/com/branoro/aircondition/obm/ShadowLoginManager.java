package com.branoro.aircondition.obm;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;

/**
 * Stand-in for Facebook's sign-in (FacebookActivity and Facebook's servers, which are not reached
 * here): the user named by the system property facebook.user (id:name) signs in, with a current
 * access token made for that id, handed to the callback the app registered on the main looper as
 * the SDK does; with no user named the sign-in is cancelled. Registered in robolectric.properties.
 */
@Implements(LoginManager.class)
public class ShadowLoginManager {
    public static final String USER = "facebook.user";

    private FacebookCallback<LoginResult> callback;

    /** The named Facebook user as {id, name}; null when none is named. */
    static String[] namedUser() {
        String user = System.getProperty(USER);
        return user == null ? null : user.split(":", 2);
    }

    @Implementation
    protected void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    @Implementation
    protected void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String[] user = namedUser();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user == null) {
                callback.onCancel();
                return;
            }
            AccessToken token = new AccessToken("token-" + user[0] + "-" + UUID.randomUUID(),
                    FacebookSdk.getApplicationId(), user[0], permissions, null, null, null, null, null, null);
            AccessToken.setCurrentAccessToken(token);
            callback.onSuccess(new LoginResult(token, new HashSet<>(permissions), Collections.emptySet()));
        });
    }
}
