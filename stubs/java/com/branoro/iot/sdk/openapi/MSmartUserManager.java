// Stand-in for the vendor IoT cloud SDK's MSmartUserManager (com.branoro.iot.sdk, not served):
// accounts, e-mail verification codes, login and user info, on the in-process cloud stand-in
// (Cloud). Mails are written to the log, where the user reads what the mail would carry.
package com.branoro.iot.sdk.openapi;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.branoro.iot.sdk.access.cloud.response.AuthEmailCodeResult;
import com.branoro.iot.sdk.openapi.common.MSmartCallback;
import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

import java.io.File;
import java.util.Iterator;

public class MSmartUserManager {
    private final Cloud cloud;

    MSmartUserManager(Cloud cloud) {
        this.cloud = cloud;
    }

    /**
     * Mails a six-digit verification code to the e-mail (the log line stands for the mail).
     */
    public void getEmailVerifyCode(String appId, String src, String email, String type,
                                   String locale, MSmartCallback callback) {
        String code = Cloud.randomDigits(6);
        synchronized (cloud) {
            cloud.emailCodes.put(Cloud.key(email), code);
        }
        Log.i(Cloud.TAG, "Mail to " + email + ": your verification code is " + code);
        Cloud.complete(callback);
    }

    /**
     * Checks the code last mailed to the e-mail; a right code is used up, verifies the e-mail's
     * account and is answered with an AuthEmailCodeResult holding the cloud's token for it.
     */
    public void authEmailVerifyCode(String appId, String src, String verifyCode, String email,
                                    String type, MSmartDataCallback callback) {
        boolean right;
        String token = Cloud.randomHex(32);
        synchronized (cloud) {
            right = verifyCode != null && verifyCode.equals(cloud.emailCodes.get(Cloud.key(email)));
            if (right) {
                cloud.emailCodes.remove(Cloud.key(email));
                cloud.emailTokens.put(Cloud.key(email), token);
                Cloud.Account account = cloud.accounts.get(Cloud.key(email));
                if (account != null) {
                    account.verified = true;
                }
            }
        }
        if (right) {
            Cloud.complete((MSmartDataCallback<Object>) callback, new AuthEmailCodeResult(token));
        } else {
            Cloud.fail(callback, Cloud.WRONG_CODE);
        }
    }

    /**
     * Registers a new account, unverified until the code mailed to it is given back; it starts
     * with a home of one air conditioner and two dehumidifiers.
     */
    public void registerWithEmail(String email, String password, String nickName,
                                  MSmartCallback callback) {
        synchronized (cloud) {
            if (cloud.accounts.containsKey(Cloud.key(email))) {
                Cloud.fail(callback, Cloud.ACCOUNT_EXISTS);
                return;
            }
            cloud.accounts.put(Cloud.key(email), cloud.createAccount(email.trim(), password, nickName));
        }
        getEmailVerifyCode(null, null, email.trim(), null, null, null);
        Cloud.complete(callback);
    }

    /**
     * Succeeds only for a registered, verified e-mail with its password. The extras' "pushToken"
     * is kept.
     */
    public void loginWithAccount(String email, String password, Bundle extras,
                                 MSmartCallback callback) {
        synchronized (cloud) {
            Cloud.Account account = cloud.accounts.get(Cloud.key(email));
            if (account == null) {
                Cloud.fail(callback, Cloud.NO_ACCOUNT);
                return;
            }
            if (!TextUtils.equals(account.password, password)) {
                Cloud.fail(callback, Cloud.WRONG_PASSWORD);
                return;
            }
            if (!account.verified) {
                Cloud.fail(callback, Cloud.NOT_VERIFIED);
                return;
            }
            cloud.startSession(account);
            keepPushToken(account, extras);
        }
        Cloud.complete(callback);
    }

    /**
     * Signs in with a third-party token: any non-empty token of a third-party user is accepted.
     * The first sign-in of a third-party user creates its account, named by the extras'
     * "thirdNickName", with an e-mail made of its user id and source.
     */
    public void loginWithThirdAccessToken(String accessToken, String thirdUid, int accessSource,
                                          Bundle extras, MSmartCallback callback) {
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(thirdUid)) {
            Cloud.fail(callback, Cloud.BAD_TOKEN);
            return;
        }
        synchronized (cloud) {
            String third = accessSource + ":" + thirdUid;
            Cloud.Account account = cloud.thirdAccounts.get(third);
            if (account == null) {
                String nickName = extras != null ? extras.getString("thirdNickName") : null;
                account = cloud.createAccount(thirdUid + "@source" + accessSource + ".invalid",
                        null, nickName != null ? nickName : thirdUid);
                cloud.thirdAccounts.put(third, account);
            }
            cloud.startSession(account);
            keepPushToken(account, extras);
        }
        Cloud.complete(callback);
    }

    private static void keepPushToken(Cloud.Account account, Bundle extras) {
        if (extras != null && !TextUtils.isEmpty(extras.getString("pushToken"))) {
            account.pushToken = extras.getString("pushToken");
        }
    }

    public void logout() {
        synchronized (cloud) {
            cloud.current = null;
            cloud.session = null;
        }
    }

    /**
     * The logged-in user's id; empty when logged out.
     */
    public String getUserID() {
        synchronized (cloud) {
            return cloud.current != null ? cloud.current.id : "";
        }
    }

    /**
     * The logged-in user: userID, userNickName, userEmail, profilePicUrl, userRegisterTime.
     */
    public void getUserInfo(MSmartDataCallback<Bundle> callback) {
        Bundle info = new Bundle();
        synchronized (cloud) {
            Cloud.Account account = cloud.current;
            if (account == null) {
                Cloud.fail(callback, Cloud.NOT_LOGGED_IN);
                return;
            }
            info.putString("userID", account.id);
            info.putString("userNickName", account.nickName);
            info.putString("userEmail", account.email);
            info.putString("profilePicUrl", account.profilePicUrl);
            info.putString("userRegisterTime", account.registerTime);
        }
        Cloud.complete(callback, info);
    }

    /**
     * Changes the user's name; an empty name is refused. The app sends the other fields empty and
     * the stand-in keeps none of them.
     */
    public void modifyUserInfo(String nickName, boolean sex, String age, String address,
                               String mobile, String phone, MSmartCallback callback) {
        synchronized (cloud) {
            if (cloud.current == null) {
                Cloud.fail(callback, Cloud.NOT_LOGGED_IN);
                return;
            }
            if (nickName == null || nickName.trim().isEmpty()) {
                Cloud.fail(callback, Cloud.ILLEGAL_NAME);
                return;
            }
            cloud.current.nickName = nickName.trim();
        }
        Cloud.complete(callback);
    }

    /**
     * Keeps the picture at the given file path as the user's photo; answers its "profilePicUrl".
     */
    public void uploadUserProfilePhoto(String imagePath, MSmartDataCallback<Bundle> callback) {
        Bundle result = new Bundle();
        synchronized (cloud) {
            if (cloud.current == null) {
                Cloud.fail(callback, Cloud.NOT_LOGGED_IN);
                return;
            }
            cloud.current.profilePicUrl = Uri.fromFile(new File(imagePath)).toString();
            result.putString("profilePicUrl", cloud.current.profilePicUrl);
        }
        Cloud.complete(callback, result);
    }

    /**
     * Gives a registered account a new password and mails it (the log line stands for the mail).
     */
    public void resetPwdByEmail(String email, MSmartCallback callback) {
        String password = Cloud.randomHex(10);
        synchronized (cloud) {
            Cloud.Account account = cloud.accounts.get(Cloud.key(email));
            if (account == null) {
                Cloud.fail(callback, Cloud.NO_ACCOUNT);
                return;
            }
            account.password = password;
        }
        Log.i(Cloud.TAG, "Mail to " + email + ": your password was reset, the new one is "
                + password);
        Cloud.complete(callback);
    }

    /**
     * Keeps the push token of the logged-in user.
     */
    public void updatePushToken(String token, MSmartCallback callback) {
        synchronized (cloud) {
            if (cloud.current == null) {
                Cloud.fail(callback, Cloud.NOT_LOGGED_IN);
                return;
            }
            cloud.current.pushToken = token;
        }
        Cloud.complete(callback);
    }

    /**
     * Deletes the logged-in account, given its e-mail and password (a third-party account has no
     * password to give), with the appliances it owns, and logs out.
     */
    public void unRegisterAccount(String email, String password, MSmartCallback callback) {
        int error = unregister(email, password);
        if (error != 0) {
            Cloud.fail(callback, error);
        } else {
            Cloud.complete(callback);
        }
    }

    /**
     * As above; the answer's "errorMsg" is the cloud's message for the deleted account.
     */
    public void unRegisterAccount(String email, String password,
                                  MSmartDataCallback<Bundle> callback) {
        int error = unregister(email, password);
        if (error != 0) {
            Cloud.fail(callback, error);
        } else {
            Bundle result = new Bundle();
            result.putString("errorMsg", "The account has been deleted");
            Cloud.complete(callback, result);
        }
    }

    private int unregister(String email, String password) {
        synchronized (cloud) {
            Cloud.Account account = cloud.current;
            if (account == null) {
                return Cloud.NOT_LOGGED_IN;
            }
            if (!Cloud.key(account.email).equals(Cloud.key(email))) {
                return Cloud.NO_ACCOUNT;
            }
            if (account.password != null && !account.password.equals(password)) {
                return Cloud.WRONG_PASSWORD;
            }
            cloud.accounts.values().remove(account);
            cloud.thirdAccounts.values().remove(account);
            for (Iterator<Appliance> it = cloud.appliances.values().iterator(); it.hasNext(); ) {
                Appliance appliance = it.next();
                appliance.users.remove(account);
                if (appliance.owner == account) {
                    it.remove();
                }
            }
            cloud.current = null;
            cloud.session = null;
            return 0;
        }
    }
}
