/*
 * Receives Firebase pushes and SDK events and turns push text into a single local notification.
 * Token refreshes are stored in preferences and sent to the SDK user manager only when a user is
 * logged in. Each data push is wrapped as {"message": …} and handed to the SDK. When the app is
 * not alive, the push is also parsed here into a notification. The SDK event listener is
 * registered in onCreate and removed in onDestroy. While registered, it sends 0x1007 events to
 * parseMsg and every other code to PushMessageHandleHelper.
 */
package com.branoro.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.branoro.R;
import com.branoro.ac.oversea.beans.Message;
import com.branoro.aircondition.obm.activity.App;
import com.branoro.aircondition.obm.activity.HomeActivity;
import com.branoro.aircondition.obm.tools.AppUtil;
import com.branoro.aircondition.obm.tools.SharedPreferencesTool;
import com.branoro.aircondition.obm.tools.StringUtils;
import com.branoro.api.MSmartSDKHelper;
import com.branoro.iot.sdk.openapi.MSmartSDK;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;
import com.branoro.util.L;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * The last token resolved by sendRegistrationToServer. It can be the stored token, and it
     * stays null until that method first runs.
     */
    private static String tokenStatic;
    private static final String TAG = "JUNE";
    public static final String TOKEN_ID = "token_id";
    /**
     * A fixed channel id and a fixed notification id. Every call to notify reuses ID, so each new
     * notification replaces the one before it instead of stacking.
     */
    private static final String CHA_ID = "505";
    private static final int ID = 505;

    public static String getToken() {
        return tokenStatic;
    }

    /**
     * The same instance is kept so that onDestroy can unregister exactly what onCreate registered.
     */
    private MSmartEventListener mEventListener;

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        L.i(TAG, "MyFirebase Refreshed token: " + token);
        // The static helper stores the token before it checks login, so a token that arrives
        // before login is still saved for later.
        sendRegistrationToServer(token);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // SDK events reach this listener only while this service instance exists.
        registerSDKUpdate();
    }

    @Override
    public void onDestroy() {
        if (mEventListener != null) {
            MSmartSDK.getInstance().unregisterSDKEventListener(mEventListener);
            mEventListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
            L.i(TAG, "MyFirebaseMessagingService From: " + remoteMessage.getFrom());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            L.i(TAG, "MyFirebaseMessagingService Message data payload: " + remoteMessage.getData());

            scheduleJob();
            // If the data map has no "message" key, org.json's put with a null value leaves the
            // object empty, so the SDK receives "{}".
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("message", remoteMessage.getData().get("message"));
            } catch (JSONException e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
            }
            try {
                // The local parse runs only when isAppAlive returns 0. A parse failure is caught
                // here, so the SDK hand-off below always runs.
                if (AppUtil.isAppAlive(this, AppUtil.getPackageName(this)) == 0) {
                    parseOfflineMsg(remoteMessage.getData().get("message"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
            }
            // The SDK receives the message whether or not the local notification path ran.
            MSmartSDK.getInstance().handlePushMessage(jsonObject.toString());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            L.i(TAG, "MyFirebaseMessagingService Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        L.i(TAG, "MyFirebaseMessagingService Message Notification Body: " + remoteMessage.getData().toString());
    }
    private void scheduleJob() {
    }
    private void handleNow() {
        L.i(TAG, "Short lived task is done.");
    }

    /**
     * If the token is null or empty, the method falls back to the saved one, so calling it with
     * null resends the stored token. It returns early when no token exists at all or when no user
     * is logged in. The update callbacks are empty, so the server result is ignored.
     */
    public static void sendRegistrationToServer(String token) {
        if (!TextUtils.isEmpty(token)) {
            SharedPreferencesTool.put(App.getInstance(), TOKEN_ID, token);
        } else {
            token = SharedPreferencesTool.get(App.getInstance(), TOKEN_ID);
        }
        // This is set before the early returns, so getToken reflects the resolved token even when
        // nothing is sent.
        tokenStatic = token;
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (!App.getInstance().isLogin()) {
            return;
        }
        MSmartSDKHelper.getUserManager().updatePushToken(token, new MSmartCallback() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(MSmartErrorMessage msmartErrorMessage) {
            }
        });
    }

    public void registerSDKUpdate() {
        L.i(TAG, "MyFirebaseMessagingService registerSDKUpdate ----------");


        mEventListener = msmartEvent -> {
            int code = msmartEvent.getEventCode();
            String EventMessage = msmartEvent.getEventMessage();
            L.i(TAG, "MyFirebaseMessagingService code = " + code + " EventMessage = " + EventMessage);
            Bundle extraData = msmartEvent.getExtraData();
            L.i(TAG, "MyFirebaseMessagingService code = " + code + " extraData = " + extraData);
            // For 0x1007, an empty event message is replaced by the "pushContent" extra. The event
            // is parsed only if that gives non-empty text.
            if (code == 0x1007) {
                if (StringUtils.isNullorEmpty(EventMessage)) {
                    EventMessage = extraData.getString("pushContent");
                }
                if (StringUtils.isNotEmpty(EventMessage)) {
                    parseMsg(EventMessage);
                }
            } else {
                // All other codes pass through the helper's own 1000 ms repeat filter before
                // dispatch.
                PushMessageHandleHelper.handleMessage(msmartEvent);
            }
        };
        MSmartSDK.getInstance().registerSDKEventListener(mEventListener);
    }


    private void parseOfflineMsg(String msg) {
        L.i(TAG, "MSG = " + msg);
        // Only strings containing "/msg/push" are handled. Anything else is ignored without a
        // notification.
        if (!TextUtils.isEmpty(msg) && msg.contains("/msg/push")) {
            try {
                Message message = new Message();
                // The payload is a ';'-separated string whose third segment is Content JSON. For
                // "a;b;{\"tips\":\"[Hi]\"}", strs[2] parses to tips "[Hi]", which becomes "Hi".
                // With fewer than three segments, indexing throws, the catch block logs it, and no
                // notification is shown.
                String[] strs = msg.split(";");
                message.setContent(JSON.parseObject(strs[2], Message.Content.class));
                String tips = message.getContent().getTips();
                L.i(TAG, "tips = " + tips);
                if (StringUtils.isNotEmpty(tips)) {
                    if (tips.contains("[")) {
                        // replace removes every '[' and ']', not only the outer pair, so "[a][b]"
                        // becomes "ab".
                        tips = tips.replace("[","");
                    }

                    if (tips.contains("]")) {
                        tips = tips.replace("]","");
                    }
                }
                // Tips that are null or empty still post a notification, just with no body text.
                sendNotification(tips);
            } catch (Exception e) {
                e.printStackTrace();
                L.e(TAG, e.getMessage());
            }
        }
    }

    private void parseMsg(String msg) {
        L.i(TAG, "MSG = " + msg);
        try {
            // Unlike parseOfflineMsg, the whole string is Message JSON. Its message field holds
            // the ';'-separated text, and there is no "/msg/push" check.
            Message message = JSON.parseObject(msg, Message.class);
            String[] strs = message.getMessage().split(";");
            message.setContent(JSON.parseObject(strs[2], Message.Content.class));
            String tips = message.getContent().getTips();
            L.i(TAG, "tips = " + tips);
            if (StringUtils.isNotEmpty(tips)) {
                if (tips.contains("[")) {
                    tips = tips.replace("[","");
                }

                if (tips.contains("]")) {
                    tips = tips.replace("]","");
                }
            }
            sendNotification(tips);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, e.getMessage());
        }
    }

    private void sendNotification(String body) {
        NotificationManager mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder ;
        // Android O and later need a channel before a notification can post. Creating the same
        // channel id again does not add a duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHA_ID,getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            mNotifyManager.createNotificationChannel(notificationChannel);
            mBuilder = new NotificationCompat.Builder(this, CHA_ID);
        } else {
            mBuilder = new NotificationCompat.Builder(this);
        }
        mBuilder.setTicker("");
        mBuilder.setContentText(body);
        mBuilder.setNumber(2);
        mBuilder.setAutoCancel(true);
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setSmallIcon(com.branoro.aircondition.obm.R.drawable.app_icon);
        mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(),com.branoro.aircondition.obm.R.drawable.app_icon));
        // Tapping the notification opens HomeActivity with CLEAR_TOP, which brings an existing
        // instance to the front and removes the activities above it.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent;
        // From Android S onward, a PendingIntent must state its mutability, so FLAG_MUTABLE is
        // used there. Older versions use FLAG_UPDATE_CURRENT. Request code 1 is fixed, so every
        // notification shares one PendingIntent.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(this, 1,
                    intent, PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 1,
                    intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        mBuilder.setContentIntent(pendingIntent);

        mBuilder.setDefaults(Notification.DEFAULT_ALL);
        // BigTextStyle lets a long body expand instead of being cut to one line.
        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
        notiStyle.bigText(body);
        mBuilder.setStyle(notiStyle);

        mNotifyManager.notify(ID, mBuilder.build());
    }

}
