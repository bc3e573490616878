/*
 * Sends HTTP POST requests through one SyncHttpClient owned by a lazily created shared instance,
 * and checks whether the device has a usable network. Two post overloads send a UTF-8 JSON body,
 * with or without extra headers, and pass the reply through the handler built by jsonHandler. That
 * handler turns parsed JSON success bodies into text for ResponseCallback.receiveMessage and
 * routes its failure callbacks to onError. The third post sends RequestParams and reports the raw
 * reply text, errors and upload progress to a ResponseFileHandler. Because the client is
 * synchronous, each post runs on the calling thread, and its callbacks fire before it returns.
 */
package com.branoro.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.branoro.api.handler.ResponseFileHandler;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetUtils implements IHandler {
    public static final String TAG = "NetUtils";
    private Context context;
    /**
     * The first getInstance call creates this and stores its Context, which every post then uses;
     * nothing here resets it, so contexts passed to later calls are ignored.
     */
    private static NetUtils instance;

    /**
     * This single client is shared by all three post methods.
     */
    SyncHttpClient syncClient;

    public static NetUtils getInstance(Context context) {
        if (instance == null) {
            instance = new NetUtils(context);
        }
        return instance;
    }

    private NetUtils(Context context) {
        this.context = context;
        syncClient = new SyncHttpClient();
        initClient();
    }

    private void initClient() {
    }

    /**
     * Returns true only when the connectivity service exists, there is an active network, and that
     * network reports itself available. A missing service, no active network or any exception,
     * such as one from a null context, gives false.
     */
    public static boolean isConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = null;
            if (connectivityManager != null) {
                networkinfo = connectivityManager.getActiveNetworkInfo();
            }
            if (networkinfo != null) {
                return networkinfo.isAvailable();
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void post(String url, String json, final ResponseCallback callback) {
        try {
            // The JSON text is encoded as UTF-8 and sent as application/json. A null json throws
            // here and is reported through onError without sending anything.
            ByteArrayEntity entity = new ByteArrayEntity(json.getBytes("UTF-8"));
            L.i(TAG, "postData = url = " + url + " json = " + json);
            syncClient.post(context, url, entity, "application/json", jsonHandler(callback));
        } catch (Exception e) {
            e.printStackTrace();
            L.i(TAG, "postData = Exception = " + e.getMessage());
            callback.onError(e.getMessage());
        }
    }

    @Override
    public void post(String url, Header[] headers, String json, final ResponseCallback callback) {
        try {
            // Behaves like the two-argument post, except that the given headers travel with the
            // request.
            ByteArrayEntity entity = new ByteArrayEntity(json.getBytes("UTF-8"));
            L.i(TAG, "postData = url = " + url + " json = " + json);
            syncClient.post(context, url, headers, entity, "application/json", jsonHandler(callback));
        } catch (Exception e) {
            e.printStackTrace();
            L.i(TAG, "postData = Exception = " + e.getMessage());
            callback.onError(e.getMessage());
        }
    }

    /**
     * The reply handler of both JSON posts.
     */
    private JsonHttpResponseHandler jsonHandler(final ResponseCallback callback) {
        return new JsonHttpResponseHandler() {
            // JSON object and array bodies both reach receiveMessage. A body that is not JSON
            // goes to onFailure and so to onError.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                L.i(TAG, "receiveData = onSuccess" + response.toString());
                // The callback receives the toString of the parsed value, so a body such as {"a":
                // 1} arrives as the compact text {"a":1}.
                super.onSuccess(statusCode, headers, response);
                callback.receiveMessage(response.toString());
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                L.i(TAG, "receiveData = onSuccess" + response.toString());
                super.onSuccess(statusCode, headers, response);
                callback.receiveMessage(response.toString());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
                L.i(TAG, "receiveData = onFailure" + statusCode + "   " + throwable);
                super.onFailure(statusCode, headers, responseString, throwable);
                // Error bodies that parse as JSON go to the onFailure overloads below, which
                // also call onError, as does a failure with no body.
                callback.onError(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                L.i(TAG, "receiveData = onFailure" + statusCode + "   " + throwable);
                super.onFailure(statusCode, headers, throwable, errorResponse);
                // The error body is used when present, otherwise the throwable's string form; if
                // both are null, the callback gets the text "null".
                callback.onError(String.valueOf(errorResponse != null ? errorResponse : throwable));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONArray errorResponse) {
                L.i(TAG, "receiveData = onFailure" + statusCode + "   " + throwable);
                super.onFailure(statusCode, headers, throwable, errorResponse);
                callback.onError(String.valueOf(errorResponse != null ? errorResponse : throwable));
            }
        };
    }

    @Override
    public void post(String url, RequestParams json, final ResponseFileHandler handler) {
        try {
            // The parameters go out as the library encodes RequestParams, and the reply is passed
            // on as raw text without any JSON parsing.
            syncClient.post(context, url, json, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers,
                                      byte[] responseBody) {
                    // A successful reply with an empty or missing body is reported as an error, so
                    // handler.onSuccess only ever receives non-empty text. The bytes become a
                    // String in the platform default charset.
                    if (responseBody != null && responseBody.length > 0) {
                        handler.onSuccess(new String(responseBody));
                    } else {
                        handler.onError("ResponseBody is null");
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers,
                                      byte[] responseBody, Throwable error) {
                    // A failure body, when present, becomes the error text; otherwise the
                    // exception's message is used, and that message may itself be null.
                    if (responseBody != null && responseBody.length > 0) {
                        handler.onError(new String(responseBody));
                    } else {
                        handler.onError(error.getMessage());
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // The percent is bytesWritten over totalSize times 100, truncated: 512 of 2048
                    // bytes gives 25, and 2047 of 2048 gives 99. A totalSize of zero yields NaN
                    // for zero bytes, which casts to 0, or Infinity otherwise, which casts to
                    // Integer.MAX_VALUE.
                    handler.onProgress((bytesWritten), totalSize, (int) (bytesWritten * 1.0 / totalSize * 100));
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while starting the request are reported to the same handler as
            // error text.
            e.printStackTrace();
            L.e(TAG, "Exception = " + e.getMessage());
            handler.onError(e.getMessage());
        }
    }
}
