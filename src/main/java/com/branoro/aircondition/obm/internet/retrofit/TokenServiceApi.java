/*
 * Declares the token request: a form-encoded POST sending client id, secret and grant type, whose
 * response body is parsed into AccessTokenBean.
 */
package com.branoro.aircondition.obm.internet.retrofit;

import com.branoro.aircondition.obm.beans.AccessTokenBean;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TokenServiceApi {

    @FormUrlEncoded
    @POST("/v1/open/oauth2/token2")
    Call<AccessTokenBean> getToken(@Field("client_id") String clientId, @Field("client_secret") String clientSecret, @Field("grant_type") String grantType);
}
