// Stand-in for the token and weather services of obm.internet.retrofit (TokenServiceApi,
// WeatherServiceApi): their endpoints, served by StubServer.
package com.branoro.stub.server;

import com.alibaba.fastjson.JSONObject;
import com.branoro.stub.server.StubServer.Call;
import com.branoro.stub.server.StubServer.Reply;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the token and weather services (obm.internet.retrofit.TokenServiceApi and
 * WeatherServiceApi): a known client trades its id and secret for an access token, and the
 * weather call must carry it as "Bearer token" (HTTP 401 otherwise, which makes the app fetch a
 * new one). The stand-in has no weather source: a valid call gets the HttpResult envelope with
 * an error code and no data, which the app shows as weather not available.
 */
class WeatherEndpoints {

    private static final String EXPIRES_IN = "7200";

    private final StubServer server;
    /** access token -> client id. */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private WeatherEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        WeatherEndpoints service = new WeatherEndpoints(server);
        server.on("/v1/open/oauth2/token2", service::token);
        server.on("/weather/v1/weather", service::weather);
    }

    private Reply token(Call call) throws Exception {
        String clientId = call.param("client_id");
        String secret = server.secretOf(clientId);
        if (secret == null || !secret.equals(call.param("client_secret"))) {
            JSONObject error = new JSONObject();
            error.put("error", "invalid_client");
            return Reply.json(401, error);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, clientId);
        JSONObject body = new JSONObject();
        body.put("access_token", token);
        body.put("expires_in", EXPIRES_IN);
        body.put("token_type", "Bearer");
        return Reply.json(body);
    }

    private Reply weather(Call call) throws Exception {
        String authorization = call.header("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")
                || !tokens.containsKey(authorization.substring("Bearer ".length()))) {
            JSONObject error = new JSONObject();
            error.put("code", 401);
            error.put("msg", "invalid access token");
            return Reply.json(401, error);
        }
        JSONObject body = new JSONObject();
        body.put("code", 404);
        body.put("msg", "no weather for " + call.param("location"));
        return Reply.json(body);
    }
}
