package com.branoro.aircondition.obm.tools;

import com.branoro.aircondition.obm.beans.AccessTokenBean;
import com.branoro.aircondition.obm.internet.retrofit.HttpChannel;
import com.branoro.aircondition.obm.internet.retrofit.TokenServiceApi;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The access token of the weather service, by the client-credentials grant.
 */
public class TokenNetworkHelper {

    /** The app's client id and secret at the token service. */
    public static String CLIENT_ID = "YOUR_WEATHER_CLIENT_ID";

    public static String CLIENT_SECRET = "YOUR_WEATHER_CLIENT_SECRET";

    private static final String GRANT_TYPE = "client_credentials";

    public interface OnTokenResult {
        /** The token; null when the service answered without one (e.g. an HTTP error). */
        void getTokenResult(AccessTokenBean bean);

        /** The request failed (no connection, unreadable answer). */
        void getTokenError(Throwable error);
    }

    public static void getAccessToken(final OnTokenResult onTokenResult) {
        HttpChannel.getInstance().getRetrofit().create(TokenServiceApi.class)
                .getToken(CLIENT_ID, CLIENT_SECRET, GRANT_TYPE)
                .enqueue(new Callback<AccessTokenBean>() {
                    @Override
                    public void onResponse(Call<AccessTokenBean> call, Response<AccessTokenBean> response) {
                        onTokenResult.getTokenResult(response.body());
                    }

                    @Override
                    public void onFailure(Call<AccessTokenBean> call, Throwable t) {
                        onTokenResult.getTokenError(t);
                    }
                });
    }
}
