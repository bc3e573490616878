// Stand-in for the app server's account-migration endpoints (the paths of tools.OKHttpUtils that
// MigrateActivity and the ThirdMigrate* screens post to): served by StubServer.
package com.branoro.stub.server;

import static com.branoro.stub.server.OemServerEndpoints.answer;

import com.alibaba.fastjson.JSONObject;
import com.branoro.iot.sdk.openapi.CloudDirectory;
import com.branoro.stub.server.StubServer.Call;
import com.branoro.stub.server.StubServer.Reply;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Moving an account to the new app. The posted sessionId names the logged-in account (the IoT
 * cloud's session); a moved account's e-mail, and a third-party account's user id, join the set
 * that the migrate status and settings endpoints of AppServerEndpoints read. Answers are the
 * envelope the screens read: code 0 and data, or another code and msg.
 */
class MigrateEndpoints {

    private final Set<String> migrated;
    /** Lower-case e-mail of a new-app account made from a third-party account -> the request. */
    private final Map<String, JSONObject> mailMigrations = new ConcurrentHashMap<>();
    /** Migration code shown as a QR code -> the account it moves and its area. */
    private final Map<String, JSONObject> qrCodes = new ConcurrentHashMap<>();

    private MigrateEndpoints(Set<String> migrated) {
        this.migrated = migrated;
    }

    static void register(StubServer server, Set<String> migrated) {
        MigrateEndpoints m = new MigrateEndpoints(migrated);
        server.on("/user/account/migrate", m::migrate);
        server.on("/usermigrate/oem/third/exist/user", m::existUser);
        server.on("/usermigrate/oem/third/mail/migrate", m::mailMigrate);
        server.on("/usermigrate/oem/third/create/qrcode", m::qrCode);
    }

    private static Reply noSession() {
        return answer(1, "The session has expired, please log in again", null);
    }

    private boolean taken(String email) {
        return CloudDirectory.isRegistered(email)
                || mailMigrations.containsKey(email.trim().toLowerCase(Locale.US));
    }

    /** Form parameters sessionId and area: moves the session's account. */
    private Reply migrate(Call call) throws Exception {
        String email = CloudDirectory.emailOfSession(call.param("sessionId"));
        if (email == null) {
            return noSession();
        }
        if (!migrated.add(email)) {
            return answer(2, "The account has already been migrated", null);
        }
        return answer(0, "", null);
    }

    /** existUser 1 when the posted account e-mail is already in use, else 0. */
    private Reply existUser(Call call) {
        JSONObject posted = call.json();
        if (CloudDirectory.emailOfSession(posted.getString("sessionId")) == null) {
            return noSession();
        }
        String account = posted.getString("account");
        if (account == null || account.trim().isEmpty()) {
            return answer(3, "account missing", null);
        }
        JSONObject data = new JSONObject();
        data.put("existUser", taken(account) ? 1 : 0);
        return answer(0, "", data);
    }

    /**
     * Moves the session's third-party account to a new account of thirdEmail; verifyCode must be
     * the token the cloud issued for a code mailed to that e-mail.
     */
    private Reply mailMigrate(Call call) {
        JSONObject posted = call.json();
        String email = CloudDirectory.emailOfSession(posted.getString("sessionId"));
        if (email == null) {
            return noSession();
        }
        String thirdEmail = posted.getString("thirdEmail");
        if (thirdEmail == null || thirdEmail.trim().isEmpty()) {
            return answer(3, "thirdEmail missing", null);
        }
        if (taken(thirdEmail)) {
            return answer(4, "This e-mail is already registered", null);
        }
        if (!CloudDirectory.isEmailToken(thirdEmail, posted.getString("verifyCode"))) {
            return answer(5, "The verification code is not valid", null);
        }
        String password = posted.getString("password");
        if (password == null || password.isEmpty()) {
            return answer(3, "password missing", null);
        }
        mailMigrations.put(thirdEmail.trim().toLowerCase(Locale.US), posted);
        migrated.add(email);
        String thirdId = CloudDirectory.thirdIdOfSession(posted.getString("sessionId"));
        if (thirdId != null) {
            migrated.add(thirdId);
        }
        return answer(0, "", null);
    }

    /** A new migration code for the session's account; the screen shows it as a QR code. */
    private Reply qrCode(Call call) {
        JSONObject posted = call.json();
        String email = CloudDirectory.emailOfSession(posted.getString("sessionId"));
        if (email == null) {
            return noSession();
        }
        String code = UUID.randomUUID().toString();
        JSONObject entry = new JSONObject();
        entry.put("email", email);
        entry.put("area", posted.getString("area"));
        qrCodes.put(code, entry);
        return answer(0, "", code);
    }
}
