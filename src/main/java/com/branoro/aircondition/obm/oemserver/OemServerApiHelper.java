/*
 * Calls the OEM server's open business API for three operations: exporting the user profile to an
 * e-mail address, sending a bind command and sending an unbind command. Each operation first needs
 * an access token. A do* method gets a cold Observable from getAccessToken and subscribes on the
 * io scheduler; when the token arrives in onNext, it passes it to the matching private request
 * method. Every request body is key-sorted JSON signed with the client secret through
 * SignatureUtil, and the same JSON text is sent with the common headers to the base URL plus the
 * path. Profile-export outcomes leave this class only as ExportProfileEvent posts on the default
 * EventBus.
 */
package com.branoro.aircondition.obm.oemserver;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.aircondition.obm.R;
import com.branoro.aircondition.obm.newversion.view.utils.ResourseUtils;
import com.branoro.aircondition.obm.oemserver.bean.AccessTokenResponse;
import com.branoro.aircondition.obm.oemserver.bean.OemResponse;
import com.branoro.aircondition.obm.security.event.ExportProfileEvent;
import com.branoro.aircondition.obm.tools.AppUtil;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.cons.Content;
import com.branoro.util.ContextUtil;
import com.branoro.util.L;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.acra.sender.HttpSender;
import org.greenrobot.eventbus.EventBus;

public class OemServerApiHelper {

    public static final String TAG = "OemServerApiHelper";

    private static final String SIT_DOMAIN = "https://sit-us.oem-server.example";
    private static final String UAT_DOMAIN = "https://uat-us.oem-server.example";

    /**
     * Each path is both appended to the base URL and signed exactly as written, so changing a path
     * also changes the signature input.
     */
    private static final String URL_GET_TOKEN = "/midea/open/business/v1/token";

    private static final String URL_EXPORT_PROFILE = "/midea/open/v1/user/profile/export";

    private static final String URL_SEND_BIND_CMD = "/midea/open/business/v1/appliance/sendBindCmd";

    private static final String URL_SEND_UNBIND_CMD = "/midea/open/business/v1/appliance/sendUnBindCmd";

    /**
     * The client secret and id both come from string resources; an empty secret makes every
     * request method return before anything is sent.
     */
    private static String getClientSecret() {
        return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.uat_oem_server_client_secret);
    }

    private static String getClientId() {
        return ResourseUtils.getString(ContextUtil.getApplicationContext(), R.string.uat_oem_server_client_id);
    }

    /**
     * Builds the nine headers shared by all requests. authorization is the access token, or an
     * empty string for the token request itself, and signature is the Base64 HMAC from
     * SignatureUtil, which is null if signing threw.
     */
    private static Header[] generateCommonHeaders(String authorization, String signature) {
        Header[] headers = new Header[]{
                new BasicHeader("Content-Type", "application/json"),
                new BasicHeader("clientType", "1"),
                new BasicHeader("appVersion", AppUtil.getVersionName(ContextUtil.getApplicationContext())),
                new BasicHeader("clientId", getClientId()),
                new BasicHeader("Authorization", authorization),
                new BasicHeader("userSrc", "2"),
                new BasicHeader("SignatureVersion", "2.0"),
                new BasicHeader("Signature", signature),
                new BasicHeader("language", AppUtil.getLocalLanguage())
        };
        return headers;
    }

    /**
     * Returns null, posting no event, when the secret or openUserId is empty. Otherwise the
     * request is prepared now but sent only when the Observable is subscribed, and it emits at
     * most one token before completing.
     */
    private static Observable<String> getAccessToken(final String openUserId) {
        final String clientSecret = getClientSecret();
        if (TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(openUserId)) {
            return null;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        // reqId and stamp make every token request body different, so its signature differs per
        // call as well.
        params.put("reqId", UUID.randomUUID());
        params.put("stamp", System.currentTimeMillis());
        params.put("openUserId", openUserId);
        // MapSortField orders the keys as openUserId, reqId, stamp, so the signed text is fixed
        // for given values and matches the body sent byte for byte.
        final String json = JSON.toJSONString(params, SerializerFeature.MapSortField);
        byte[] body = null;
        try {
            // The bytes serve only the signature; SignatureUtil decodes them back as UTF-8, while
            // the request itself sends json.
            body = json.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The signed text here is POST, then the token path, then the body JSON, with no query
        // string between them.
        String signature = SignatureUtil.getSignature(clientSecret, HttpSender.Method.POST.toString(), URL_GET_TOKEN, null, body);
        // Authorization is empty because this is the request that obtains the token.
        final Header[] headers = generateCommonHeaders( "", signature);
        final String requestUrl = getBaseUrl() + URL_GET_TOKEN;
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) {
                BaseRequestUtils.request(ContextUtil.getApplicationContext(), requestUrl, headers, json, new ResponseIncludeErrorHandler() {
                    @Override
                    public void onError(String content) {
                        L.e(TAG, content);
                        EventBus.getDefault().post(new ExportProfileEvent(-1, ""));
                        // Completes without calling onNext, so the subscriber in a do* method gets
                        // no token and sends no follow-up request.
                        emitter.onComplete();
                    }

                    @Override
                    public void DataReceive(String rawData) {
                        L.d(TAG, rawData);
                        // The token is read from the envelope's data field. A null result means
                        // the answer could not be parsed, and it is reported as code -1, the same
                        // as a transport error.
                        AccessTokenResponse response = HttpResponseConvertUtil.convertObject(AccessTokenResponse.class, rawData);
                        if (response != null) {
                            emitter.onNext(response.getAccess_token());
                        } else {
                            EventBus.getDefault().post(new ExportProfileEvent(-1, ""));
                        }
                        emitter.onComplete();
                    }
                });
            }
        });
    }

    /**
     * Sends the export only when secret, token and e-mail are all non-empty. The server's code and
     * msg are forwarded in an ExportProfileEvent, while transport errors post code -1 with an
     * empty message.
     */
    private static void exportProfile(String accessToken, final String receiverEmail) {
        final String clientSecret = getClientSecret();
        if (TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(receiverEmail)) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("receiverEmail", receiverEmail);
        // The session id is read from shared Content state at the moment of the call.
        params.put("sessionId", Content.SessionID);
        params.put("appVNum", AppUtil.getVersionName(ContextUtil.getApplicationContext()));
        params.put("appName", AppUtil.getAppName(ContextUtil.getApplicationContext()));

        // MapSortField puts the keys in the order appName, appVNum, receiverEmail, sessionId,
        // keeping the signed text identical to the body sent.
        String json = JSON.toJSONString(params, SerializerFeature.MapSortField);
        byte[] body = null;
        try {
            body = json.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String signature = SignatureUtil.getSignature(clientSecret, HttpSender.Method.POST.toString(), URL_EXPORT_PROFILE, null, body);
        final Header[] headers = generateCommonHeaders(accessToken, signature);
        final String requestUrl = getBaseUrl() + URL_EXPORT_PROFILE;
        BaseRequestUtils.request(ContextUtil.getApplicationContext(), requestUrl, headers, json, new ResponseIncludeErrorHandler() {
            @Override
            public void onError(String content) {
                L.e(TAG, content);
                EventBus.getDefault().post(new ExportProfileEvent(-1, ""));
            }

            @Override
            public void DataReceive(String rawData) {
                L.d(TAG, rawData);

                OemResponse response = HttpResponseConvertUtil.convert(rawData);
                if (response != null) {
                    // code and msg are passed on unchanged from the envelope, so subscribers tell
                    // success from failure by that code.
                    EventBus.getDefault().post(new ExportProfileEvent(response.getCode(), response.getMsg()));
                }
            }
        });
    }

    /**
     * Sends a bind command for one appliance under the applianceCode key. The answer is only
     * logged and parsed; nothing is returned or posted to the EventBus.
     */
    private static void sendBindCmd(String accessToken, String applianceId) {
        final String clientSecret = getClientSecret();
        if (TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(applianceId)) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("applianceCode", applianceId);

        String json = JSON.toJSONString(params, SerializerFeature.MapSortField);
        byte[] body = null;
        try {
            body = json.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String signature = SignatureUtil.getSignature(clientSecret, HttpSender.Method.POST.toString(), URL_SEND_BIND_CMD, null, body);
        final Header[] headers = generateCommonHeaders(accessToken, signature);
        final String requestUrl = getBaseUrl() + URL_SEND_BIND_CMD;
        BaseRequestUtils.request(ContextUtil.getApplicationContext(), requestUrl, headers, json, new ResponseIncludeErrorHandler() {
            @Override
            public void onError(String content) {
                L.e(TAG, content);
            }

            @Override
            public void DataReceive(String rawData) {
                L.d(TAG, rawData);

                HttpResponseConvertUtil.convert(rawData);
            }
        });
    }

    /**
     * Same body as sendBindCmd but the unbind path, so the two signatures differ only through the
     * path.
     */
    private static void sendUnBindCmd(String accessToken, String applianceId) {
        final String clientSecret = getClientSecret();
        if (TextUtils.isEmpty(clientSecret) || TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(applianceId)) {
            return;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("applianceCode", applianceId);

        String json = JSON.toJSONString(params, SerializerFeature.MapSortField);
        byte[] body = null;
        try {
            body = json.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String signature = SignatureUtil.getSignature(clientSecret, HttpSender.Method.POST.toString(), URL_SEND_UNBIND_CMD, null, body);
        final Header[] headers = generateCommonHeaders(accessToken, signature);
        final String requestUrl = getBaseUrl() + URL_SEND_UNBIND_CMD;
        BaseRequestUtils.request(ContextUtil.getApplicationContext(), requestUrl, headers, json, new ResponseIncludeErrorHandler() {
            @Override
            public void onError(String content) {
                L.e(TAG, content);
            }

            @Override
            public void DataReceive(String rawData) {
                L.d(TAG, rawData);
                HttpResponseConvertUtil.convert(rawData);
            }
        });
    }

    /**
     * Runs the export flow: first the token request, then exportProfile with that token in onNext.
     * The current user's id serves as the openUserId.
     */
    public static void doExportProfileBusiness(final String receiveEmail) {
        Observable<String> observable = getAccessToken(Content.userInfo.getId());
        // A null Observable means the secret or user id was empty, and the flow stops here without
        // posting an event.
        if (observable == null) {
            return;
        }
        // subscribeOn starts the token request on an io thread, and observeOn delivers onNext
        // there as well, so exportProfile is called off the main thread.
        observable.observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, e.getMessage());
                        // Only errors raised in the stream itself arrive here; a failed token
                        // request is already reported inside getAccessToken and completes
                        // normally.
                        EventBus.getDefault().post(new ExportProfileEvent(-1, ""));
                    }

                    @Override
                    public void onNext(String accessToken) {
                        exportProfile(accessToken, receiveEmail);
                    }
                });
    }

    /**
     * The same token-then-request chain as the export flow, but errors are only logged and no
     * event is posted.
     */
    public static void doSendBindCmd(final String applianceId) {
        Observable<String> observable = getAccessToken(Content.userInfo.getId());
        if (observable == null) {
            return;
        }
        observable.observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, e.getMessage());
                    }

                    @Override
                    public void onNext(String accessToken) {
                        sendBindCmd(accessToken, applianceId);
                    }
                });
    }

    /**
     * Unbind counterpart of doSendBindCmd, with the same error handling.
     */
    public static void doSendUnBindCmd(final String applianceId) {
        Observable<String> observable = getAccessToken(Content.userInfo.getId());
        if (observable == null) {
            return;
        }
        observable.observeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        L.d(TAG, e.getMessage());
                    }

                    @Override
                    public void onNext(String accessToken) {
                        sendUnBindCmd(accessToken, applianceId);
                    }
                });
    }

    /**
     * The base URL is read for every request, so this single return decides the host of all four
     * endpoints.
     */
    private static String getBaseUrl() {
        return UAT_DOMAIN;
    }
}
