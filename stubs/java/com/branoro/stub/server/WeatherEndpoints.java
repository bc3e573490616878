// Stand-in for the token and weather services of obm.internet.retrofit (TokenServiceApi,
// WeatherServiceApi) and the weather details page (weather.WeatherNetworkHelper): their
// endpoints, served by StubServer.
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
 * new one). A valid call gets the HttpResult envelope with the weather observed at the place
 * nearest to the posted "longitude,latitude" (StubServer.observeWeather); with no place or no
 * location, an error code and no data, which the app shows as weather not available. The
 * details page's script reads the query after its "#/" and shows the weather there.
 */
class WeatherEndpoints {

    private static final String EXPIRES_IN = "7200";
    private static final String PAGE = "<html><body><script>"
            + "var q = new URLSearchParams(location.hash.split('?')[1]), w;\n"
            + "function changeDeg(unit) {\n"
            + "  var f = unit == 'FAHRENHEIT', t = +w.observe.temperature;\n"
            + "  document.body.textContent = w.location.cityEn + ': ' + Math.round(f ? t * 1.8 + 32 : t)\n"
            + "      + (f ? '\u00b0F ' : '\u00b0C ') + w.observe.weatherText;\n"
            + "}\n"
            + "fetch('/weather/v1/weather?type=all&location=' + q.get('location') + '&lang=' + q.get('lang'),\n"
            + "    {headers: {Authorization: 'Bearer ' + q.get('accessToken')}})\n"
            + "  .then(r => r.json()).then(r => { w = r.data; changeDeg(q.get('temperatureUnit')); });\n"
            + "</script></body></html>";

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
        server.on("/static/app/weather-uat/index.html", call -> new Reply(200, "text/html", PAGE));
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
        String[] at = String.valueOf(call.param("location")).split(",");
        JSONObject nearest = null;
        double least = Double.MAX_VALUE;
        for (JSONObject place : server.weather()) {
            double d = at.length != 2 ? least : distance(Double.parseDouble(at[0]),
                    Double.parseDouble(at[1]), place.getDoubleValue("longitude"), place.getDoubleValue("latitude"));
            if (d < least) {
                least = d;
                nearest = place;
            }
        }
        JSONObject body = new JSONObject();
        if (nearest == null) {
            body.put("code", 404);
            body.put("msg", "no weather for " + call.param("location"));
        } else {
            body.put("code", 200);
            body.put("msg", "");
            body.put("data", nearest.getJSONObject("data"));
        }
        return Reply.json(body);
    }

    /** The haversine of the central angle between two points: it grows with their distance. */
    private static double distance(double lon1, double lat1, double lon2, double lat2) {
        double dLat = Math.sin(Math.toRadians(lat2 - lat1) / 2);
        double dLon = Math.sin(Math.toRadians(lon2 - lon1) / 2);
        return dLat * dLat + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * dLon * dLon;
    }
}
