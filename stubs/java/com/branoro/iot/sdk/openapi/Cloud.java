// Stand-in for the vendor's IoT cloud behind the SDK com.branoro.iot.sdk (a remote service, not
// served): its accounts, sessions, the appliances bound to each account, sharing and events, kept
// in memory in this process. The SDK classes of this package (MSmartSDK and its managers) work on
// it; Appliance, AirConditioner and Dehumidifier play the appliances.
package com.branoro.iot.sdk.openapi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;
import com.branoro.iot.sdk.openapi.common.MSmartErrorMessage;
import com.branoro.iot.sdk.openapi.event.MSmartEvent;
import com.branoro.iot.sdk.openapi.event.MSmartEventListener;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The cloud's state. Every new account starts with a home of its own: one air conditioner and two
 * dehumidifiers, the second with an adjustable water-full level, owned by it. Results and events
 * reach the app on the main thread, as the SDK delivers them. Callers lock this object around
 * every use of its state.
 *
 * Error codes (an error's code and sub-code alike): 3101 e-mail not registered, 3102 wrong
 * password, 3103 e-mail already registered, 3104 wrong verification code, 3105 third-party token
 * not accepted, 3106 not logged in, 3301 no such device in the user's list, 3302 not the device's
 * owner, 3303 no such share application, 3401 the appliance did not answer the frame, 3501 the
 * base server did not answer, 6000 e-mail not verified yet, 9999 illegal user name.
 */
final class Cloud {
    static final String TAG = "MSmartCloud";

    static final int NO_ACCOUNT = 3101;
    static final int WRONG_PASSWORD = 3102;
    static final int ACCOUNT_EXISTS = 3103;
    static final int WRONG_CODE = 3104;
    static final int BAD_TOKEN = 3105;
    static final int NOT_LOGGED_IN = 3106;
    static final int NO_DEVICE = 3301;
    static final int NOT_OWNER = 3302;
    static final int NO_APPLICATION = 3303;
    static final int NO_ANSWER = 3401;
    static final int NO_SERVER = 3501;
    static final int NOT_VERIFIED = 6000;
    static final int ILLEGAL_NAME = 9999;

    /** Event codes. */
    static final int EVENT_STATUS_REPORT = 0x1004;
    static final int EVENT_PUSH_MESSAGE = 0x1007;
    static final int EVENT_SHARE_APPLICATION = 0x3003;
    static final int EVENT_SHARE_ANSWER = 0x3004;

    static final class Account {
        final String id;
        final String email;
        String password;
        String nickName;
        String profilePicUrl = "";
        String pushToken;
        /** Whether the e-mail's owner gave back a code mailed to it. */
        boolean verified;
        final String registerTime;

        Account(String id, String email, String password, String nickName) {
            this.id = id;
            this.email = email;
            this.password = password;
            this.nickName = nickName;
            this.registerTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                    .format(System.currentTimeMillis());
        }
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    /** Accounts by lower-case e-mail. */
    final Map<String, Account> accounts = new HashMap<>();
    /** Third-party accounts by access source and third-party user id. */
    final Map<String, Account> thirdAccounts = new HashMap<>();
    /** The last verification code mailed to each lower-case e-mail. */
    final Map<String, String> emailCodes = new HashMap<>();
    /** The token issued for the last code checked for each lower-case e-mail. */
    final Map<String, String> emailTokens = new HashMap<>();
    /** Every appliance by device id, in the order they were bound. */
    final Map<String, Appliance> appliances = new LinkedHashMap<>();
    /** Pending share applications: device id + "/" + applicant's user id. */
    final Set<String> shareApplications = new HashSet<>();
    final List<MSmartEventListener> listeners = new CopyOnWriteArrayList<>();

    /** The logged-in account and its session; null when logged out. */
    Account current;
    String session;
    /** Whether each frame and answer is traced to the log. */
    boolean logEnabled = true;

    private long nextUserId = 10001;
    private long nextDeviceId = 1000000001L;

    /** The key of an e-mail in the maps above: trimmed, in lower case. */
    static String key(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    Account createAccount(String email, String password, String nickName) {
        Account account = new Account(String.valueOf(nextUserId++), email, password, nickName);
        bindAppliance("0xAC", "Air Conditioner", account);
        bindAppliance("0xA1", "Dehumidifier", account);
        ((Dehumidifier) bindAppliance("0xA1", "Tank Dehumidifier", account)).waterFullAdjust = true;
        return account;
    }

    Appliance bindAppliance(String type, String name, Account owner) {
        String id = String.valueOf(nextDeviceId++);
        Appliance appliance = "0xA1".equalsIgnoreCase(type)
                ? new Dehumidifier(id, name, owner) : new AirConditioner(id, name, owner);
        appliances.put(id, appliance);
        return appliance;
    }

    /** The appliances in an account's list: its own and those shared with it. */
    List<Appliance> devicesOf(Account account) {
        List<Appliance> list = new ArrayList<>();
        for (Appliance appliance : appliances.values()) {
            if (appliance.owner == account || appliance.users.contains(account)) {
                list.add(appliance);
            }
        }
        return list;
    }

    /** The appliance with this id when it is in the account's list, else null. */
    Appliance deviceOf(Account account, String deviceId) {
        Appliance appliance = deviceId == null ? null : appliances.get(deviceId);
        if (appliance == null || account == null) {
            return null;
        }
        return appliance.owner == account || appliance.users.contains(account) ? appliance : null;
    }

    Account accountById(String userId) {
        for (Account account : accounts.values()) {
            if (account.id.equals(userId)) {
                return account;
            }
        }
        for (Account account : thirdAccounts.values()) {
            if (account.id.equals(userId)) {
                return account;
            }
        }
        return null;
    }

    void startSession(Account account) {
        current = account;
        session = randomHex(32);
    }

    /** A device's entry in the device list and in its events, with the keys the app reads. */
    Bundle deviceBundle(Appliance appliance, Account viewer) {
        Bundle bundle = new Bundle();
        bundle.putString("deviceID", appliance.id);
        bundle.putString("deviceName", appliance.name);
        bundle.putString("deviceType", appliance.type);
        bundle.putString("deviceSubType", appliance.subType);
        bundle.putString("deviceSN", appliance.sn);
        bundle.putString("deviceDes", appliance.description);
        bundle.putBoolean("isOnline", true);
        bundle.putBoolean("isActivated", true);
        bundle.putBoolean("isDeviceOwner", appliance.owner == viewer);
        return bundle;
    }

    /** Hands an event to every registered listener on the main thread. */
    void notifyListeners(int code, String message, Bundle extras) {
        final MSmartEvent event = new MSmartEvent(code, message, extras);
        for (final MSmartEventListener listener : listeners) {
            post(() -> listener.onSDKEventNotify(event));
        }
    }

    static void complete(final MSmartCallback callback) {
        if (callback != null) {
            post(callback::onComplete);
        }
    }

    static <T> void complete(final MSmartDataCallback<T> callback, final T data) {
        if (callback != null) {
            post(() -> callback.onComplete(data));
        }
    }

    static void fail(final MSmartCallback callback, int code) {
        final MSmartErrorMessage error = error(code);
        if (callback != null) {
            post(() -> callback.onError(error));
        }
    }

    static void fail(final MSmartDataCallback<?> callback, int code) {
        final MSmartErrorMessage error = error(code);
        if (callback != null) {
            post(() -> callback.onError(error));
        }
    }

    private static MSmartErrorMessage error(int code) {
        Log.i(TAG, "error " + code + ": " + message(code));
        return new MSmartErrorMessage(code, message(code));
    }

    static String message(int code) {
        switch (code) {
            case NO_ACCOUNT:
                return "This e-mail is not registered";
            case WRONG_PASSWORD:
                return "Wrong password";
            case ACCOUNT_EXISTS:
                return "This e-mail is already registered";
            case WRONG_CODE:
                return "Wrong verification code";
            case BAD_TOKEN:
                return "The third-party sign-in was not accepted";
            case NOT_LOGGED_IN:
                return "Not logged in";
            case NO_DEVICE:
                return "No such device";
            case NOT_OWNER:
                return "Only the device's owner can do this";
            case NO_APPLICATION:
                return "No such share application";
            case NO_ANSWER:
                return "The appliance did not answer";
            case NO_SERVER:
                return "The server did not answer";
            case NOT_VERIFIED:
                return "This e-mail is not verified yet";
            case ILLEGAL_NAME:
                return "Illegal user name";
            default:
                return "Error " + code;
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    static String randomDigits(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String randomHex(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(Character.forDigit(RANDOM.nextInt(16), 16));
        }
        return sb.toString();
    }
}
