// Stand-in for the OEM server that obm.oemserver.OemServerApiHelper calls (signed requests, access
// token): its endpoints, served by StubServer.
package com.branoro.stub.server;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.branoro.iot.sdk.openapi.CloudDirectory;
import com.branoro.stub.server.StubServer.Call;
import com.branoro.stub.server.StubServer.Reply;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the OEM server (obm.oemserver.OemServerApiHelper): every request must come from a
 * known client and carry the Signature of method + path + query + body (HmacSHA256 with the
 * client's secret, Base64); a token request gets an access token for the open user id, and the
 * business requests must carry such a token. A profile export mails the profile of the posted
 * session's account (CloudDirectory) to the receiver, in the log where the IoT cloud stand-in's
 * mails go (tag MSmartCloud). Answers are the envelope OemResponse reads: code 0
 * and data, or another code and msg.
 */
class OemServerEndpoints {

    private final StubServer server;
    /** access token -> open user id. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** open user id -> appliance codes bound through the OEM server. */
    private final Map<String, Set<String>> bindings = new ConcurrentHashMap<>();

    private OemServerEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        OemServerEndpoints oem = new OemServerEndpoints(server);
        server.on("/midea/open/business/v1/token", oem::token);
        server.on("/midea/open/v1/user/profile/export", oem::exportProfile);
        server.on("/midea/open/business/v1/appliance/sendBindCmd", call -> oem.bind(call, true));
        server.on("/midea/open/business/v1/appliance/sendUnBindCmd", call -> oem.bind(call, false));
    }

    /** The envelope of this server's answers, which the migration endpoints answer too. */
    static Reply answer(int code, String msg, Object data) {
        JSONObject body = new JSONObject();
        body.put("code", code);
        body.put("msg", msg);
        body.put("data", data);
        return Reply.json(body);
    }

    /** Null when the signature holds, else the refusal. */
    private Reply refuseSignature(Call call) throws Exception {
        String secret = server.secretOf(call.header("clientId"));
        if (secret == null) {
            return answer(1001, "unknown client " + call.header("clientId"), null);
        }
        String signed = call.method + call.path + (call.query == null ? "" : URLDecoder.decode(call.query, "UTF-8")) + call.body;
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes(StandardCharsets.UTF_8)));
        return expected.equals(call.header("Signature")) ? null : answer(1002, "signature mismatch", null);
    }

    /** The open user id of a valid token, else null. */
    private String userOf(Call call) {
        String token = call.header("Authorization");
        return token == null ? null : tokens.get(token);
    }

    private Reply token(Call call) throws Exception {
        Reply refused = refuseSignature(call);
        if (refused != null) {
            return refused;
        }
        String openUserId = call.json().getString("openUserId");
        if (openUserId == null || openUserId.isEmpty()) {
            return answer(1003, "openUserId missing", null);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, openUserId);
        JSONObject data = new JSONObject();
        data.put("access_token", token);
        return answer(0, "success", data);
    }

    private Reply exportProfile(Call call) throws Exception {
        Reply refused = refuseSignature(call);
        if (refused != null) {
            return refused;
        }
        String user = userOf(call);
        if (user == null) {
            return answer(1004, "invalid access token", null);
        }
        JSONObject export = call.json();
        String receiver = export.getString("receiverEmail");
        if (receiver == null) {
            return answer(1003, "receiverEmail missing", null);
        }
        String profile = CloudDirectory.profileOfSession(export.getString("sessionId"));
        if (profile == null) {
            return answer(1005, "invalid session", null);
        }
        Log.i("MSmartCloud", "Mail to " + receiver + ": your profile: " + profile);
        return answer(0, "success", null);
    }

    private Reply bind(Call call, boolean bind) throws Exception {
        Reply refused = refuseSignature(call);
        if (refused != null) {
            return refused;
        }
        String user = userOf(call);
        if (user == null) {
            return answer(1004, "invalid access token", null);
        }
        String appliance = call.json().getString("applianceCode");
        Set<String> bound = bindings.computeIfAbsent(user, id -> ConcurrentHashMap.newKeySet());
        if (bind) {
            bound.add(String.valueOf(appliance));
        } else {
            bound.remove(String.valueOf(appliance));
        }
        return answer(0, "success", new ArrayList<>(bound));
    }
}
