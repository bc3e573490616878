/*
 * Sends blocking HTTP POST requests and returns the response body as a string. httpPost sends a
 * JSON body. httpFormPost puts URL-encoded parameters in the query string and posts an empty form
 * body. Each call builds a new OkHttpClient with a BASIC logging interceptor that writes to the
 * "retrofit" debug tag. A non-2xx status closes the response and throws IOException. Both calls
 * run on the calling thread, and Android rejects network calls on the main thread.
 */
package com.branoro.aircondition.obm.tools;

import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.util.L;
import com.branoro.util.ServerUrl;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * http请求工具类
 */

public class OKHttpUtils {


    public static final String URL_THIRD_MAIL_MIGRATE = "/usermigrate/oem/third/mail/migrate";
    public static final String URL_THIRD_EXIST_USER ="/usermigrate/oem/third/exist/user";
    public static final String URL_MIGRATE_STATUS_GET ="/user/account/migrate/status/get";
    public static final String URL_ACCOUNT_MIGRATE ="/user/account/migrate";
    public static final String URL_THIRD_CREATE_QRCODE = "/usermigrate/oem/third/create/qrcode";


    private static final String https ="https://";
    private static final MediaType TYPE_JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * This is read once when the class is first loaded, so later changes to the SDK's host or
     * version do not reach it; File.separator supplies the "/" between host and version on
     * Android.
     */
    public static final String urlHeader = https+MSmartSDK.getInstance().getServerHost()+File.separator+MSmartSDK.getInstance().getServerVersion();

    public static String httpPost(String url, String json) throws IOException {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                L.d("retrofit", message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        RequestBody body = RequestBody.create(TYPE_JSON,json);
        // ServerUrl.resolve turns the given path or URL into the full address before the request
        // is built.
        Request request = new Request.Builder().url(ServerUrl.resolve(url))
                .post(body)
                .build();

        OkHttpClient client = new OkHttpClient.Builder() .addInterceptor(logging) .build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            // On success the whole body is read into a string, which also closes the response.
            return response.body().string();
        } else {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
    }

    // 参数拼接在url上，以空的FormBody提交
    public static String httpFormPost(String url, Map<String, ?> params) throws IOException {

        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                L.d("retrofit", message);
            }
        });
        logging.setLevel(HttpLoggingInterceptor.Level.BASIC);

        StringBuffer paramsStr = new StringBuffer();
        // For example, {a=1, b=2} builds "a=1&b=2&". Order follows the map's iteration order.
        // Values are converted with String.valueOf() and URL-encoded as UTF-8.
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            paramsStr.append(entry.getKey()+"="+URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")+"&");
        }
        // The substring drops the trailing '&'. The map must not be empty: an empty buffer gives
        // an end index of -1 and the substring call throws.
        url = ServerUrl.resolve(url)+"?"+paramsStr.substring(0,paramsStr.length()-1);

        OkHttpClient client = new OkHttpClient.Builder() .addInterceptor(logging) .build();
        FormBody.Builder formBody = new FormBody.Builder();
        // The empty FormBody keeps this a POST with no fields, so all data travels in the query
        // string.
        Request request = new Request.Builder().url(url).post(formBody.build()).build();
        Response response = client.newCall(request).execute();
        if (response.isSuccessful()) {
            return response.body().string();
        } else {
            response.close();
            throw new IOException("Unexpected code " + response);
        }

    }
}
