package com.branoro.aircondition.obm.internet.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.branoro.util.L;
import com.branoro.util.ServerUrl;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily created holder of one shared Retrofit instance.
 */
public class HttpChannel {

    private static String SIT_HEADER = "https://sit-api.example";
    private static String UAT_HEADER = "https://uat-api.example";

    private Retrofit retrofit;
    private static HttpChannel httpChannel;

    private HttpChannel(){
        // This is the base URL for every service created from getRetrofit.
        String url = ServerUrl.resolve(UAT_HEADER);
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                L.d("retrofit", message);
            }
        });
        // Request and response bodies carry client secrets and tokens, so only the request line is logged
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(interceptor).build();

        // Service paths begin with "/", so Retrofit resolves them against the host root and drops
        // any path in the base URL. Callbacks reach views, so they are posted to the main thread, as
        // Retrofit does by itself only on a VM it recognises as Android's.
        retrofit = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).client(okHttpClient)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post).build();
    }

    /**
     * Created on the first call; every later call returns the same instance.
     */
    public static HttpChannel getInstance(){
        if (httpChannel==null){
            httpChannel = new HttpChannel();
        }
        return httpChannel;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }
}
