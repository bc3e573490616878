package com.branoro.aircondition.obm;

import android.os.Handler;
import android.os.Looper;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.Map;

/**
 * Stand-in for Facebook's Graph API (not reached here), for the me-request: it answers, on the
 * main looper as the SDK does, the id and name of the user named by facebook.user
 * (ShadowLoginManager) when the request's token is that user's, else an invalid-token error.
 * Registered in robolectric.properties.
 */
@Implements(GraphRequest.class)
public class ShadowGraphRequest {

    @RealObject
    private GraphRequest request;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        String[] user = ShadowLoginManager.namedUser();
        String tokenUser = request.getAccessToken() == null ? null : request.getAccessToken().getUserId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (user != null && user[0].equals(tokenUser) && "me".equals(request.getGraphPath())) {
                JSONObject me = new JSONObject(Map.of("id", user[0], "name", user[1]));
                request.getCallback().onCompleted(new GraphResponse(request, null, me.toString(), me));
            } else {
                request.getCallback().onCompleted(new GraphResponse(request, null,
                        new FacebookRequestError(190, "OAuthException", "Invalid OAuth access token.")));
            }
        });
        return null;
    }
}
