// Stand-in for the app's HTTP servers, which can't be had (the app server, the OEM server, the
// token and weather services): one small HTTP server on the loopback address, started in-process,
// that routes each path to its handler; start() points the app's URLs at it.
package com.branoro.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.branoro.util.ServerUrl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's HTTP servers, which can't be had: the app server (the paths of
 * com.branoro.message.ServerPath and the full URLs in the code), the OEM server, and the token and
 * weather services. One HTTP server on the loopback address, on a free port, in-process. Each
 * endpoint is a handler in one map of path -> handler; the handlers keep what is posted in memory
 * and answer from it (AppServerEndpoints, OemServerEndpoints, WeatherEndpoints, HomeEndpoints,
 * AirConditionerEndpoints). start() points the app's HTTP entry points at this server through
 * com.branoro.util.ServerUrl's property.
 */
public class StubServer {

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    private static StubServer running;

    private final Map<String, Handler> handlers = new HashMap<>();
    /** Client id -> client secret, as the real servers know the app's credentials. */
    private final Map<String, String> clients = new HashMap<>();
    /** User id -> the campaigns offered to that user. */
    private final Map<String, List<JSONObject>> activities = new ConcurrentHashMap<>();
    /** Appliance type -> the names suggested for it (/alexa/deviceNameList). */
    private final Map<String, List<String>> deviceNames = new ConcurrentHashMap<>();
    /** Place -> its weather: "longitude", "latitude" and "data" (a WeatherDataBean's fields). */
    private final Map<String, JSONObject> weather = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final String base;

    /**
     * Starts the server once (later calls return the same one) and sets the app's server base to
     * it.
     */
    public static synchronized StubServer start() throws IOException {
        if (running == null) {
            running = new StubServer();
        }
        System.setProperty(ServerUrl.PROPERTY, running.base);
        return running;
    }

    private StubServer() throws IOException {
        AppServerEndpoints.register(this);
        OemServerEndpoints.register(this);
        WeatherEndpoints.register(this);
        AirConditionerEndpoints.register(this);
        FirmwareEndpoints.register(this);
        FeedbackEndpoints.register(this);
        HomeEndpoints.register(this);
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        base = "http://" + loopback.getHostAddress() + ":" + http.getAddress().getPort();
    }

    public String base() {
        return base;
    }

    /**
     * Makes a client known to the OEM server and the token service, as the app's credentials
     * are registered with the real ones.
     */
    public synchronized void client(String clientId, String clientSecret) {
        clients.put(clientId, clientSecret);
    }

    synchronized String secretOf(String clientId) {
        return clientId == null ? null : clients.get(clientId);
    }

    /**
     * Offers a campaign (an activity of luckydraw.*: its name, id, page and remark) to a user, as
     * the server's operators do; /activity/list answers the user's offers.
     */
    public void offerActivity(String userId, String name, String uuid, String url, String remark) {
        JSONObject activity = new JSONObject();
        activity.put("name", name);
        activity.put("uuid", uuid);
        activity.put("url", url);
        activity.put("remark", remark);
        activities.computeIfAbsent(userId, id -> new CopyOnWriteArrayList<>()).add(activity);
    }

    List<JSONObject> activitiesOf(String userId) {
        List<JSONObject> offered = userId == null ? null : activities.get(userId);
        return offered != null ? offered : new ArrayList<>();
    }

    /** Sets the names suggested for an appliance type, as the server's operators do. */
    public void deviceNames(String applianceType, String... names) {
        deviceNames.put(applianceType, Arrays.asList(names));
    }

    List<String> deviceNamesOf(String applianceType) {
        List<String> names = applianceType == null ? null : deviceNames.get(applianceType);
        return names != null ? names : new ArrayList<>();
    }

    /**
     * Sets the weather observed at a place, as the weather service's operators do: the place (JSON
     * text of the fields of the app's WeatherLocationBean), its coordinates in degrees, and its
     * readings (JSON text of the other fields of WeatherDataBean: observe, days, houlys...). The
     * weather call answers those of the place nearest to the posted location.
     */
    public void observeWeather(String place, double longitude, double latitude, String readings) {
        JSONObject data = JSON.parseObject(readings);
        data.put("location", JSON.parseObject(place));
        JSONObject observed = new JSONObject();
        observed.put("longitude", longitude);
        observed.put("latitude", latitude);
        observed.put("data", data);
        weather.put(place, observed);
    }

    Iterable<JSONObject> weather() {
        return weather.values();
    }

    void on(String path, Handler handler) {
        handlers.put(path, handler);
    }

    /**
     * The exact path, else the endpoint the path ends with: the IoT cloud's URLs put a version
     * segment ahead of the path.
     */
    private Handler find(String path) {
        Handler handler = handlers.get(path);
        if (handler == null) {
            for (Map.Entry<String, Handler> e : handlers.entrySet()) {
                if (path.endsWith(e.getKey())) {
                    return e.getValue();
                }
            }
        }
        return handler;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Call call = new Call(exchange);
            Handler handler = find(call.path);
            // A plain-text body, so that the app's JSON handlers pass it on to their onError.
            reply = handler == null ? new Reply(404, "text/plain", "no endpoint " + call.path)
                    : handler.handle(call);
        } catch (Exception e) {
            reply = new Reply(500, "text/plain", String.valueOf(e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType + "; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** One request: its method, path, query, headers and body. */
    public static class Call {
        public final String method;
        public final String path;
        public final String query;
        public final String body;
        /** The body as sent (a multipart upload is binary). */
        public final byte[] bytes;
        private final HttpExchange exchange;

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            query = exchange.getRequestURI().getRawQuery();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            }
            bytes = out.toByteArray();
            body = new String(bytes, StandardCharsets.UTF_8);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        /** The body as a JSON object; an empty body gives an empty object. */
        public JSONObject json() {
            JSONObject json = body.trim().isEmpty() ? null : JSON.parseObject(body);
            return json == null ? new JSONObject() : json;
        }

        /** A parameter of the query string, else of a form-encoded body. */
        public String param(String name) throws UnsupportedEncodingException {
            String value = formValue(query, name);
            return value != null ? value : formValue(body, name);
        }

        private static String formValue(String form, String name) throws UnsupportedEncodingException {
            if (form == null) {
                return null;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals(name)) {
                    return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
            return null;
        }
    }

    /** One answer: HTTP status, content type and body. */
    public static class Reply {
        final int status;
        final String contentType;
        final String body;

        Reply(int status, String contentType, String body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, Object value) {
            return new Reply(status, "application/json", JSON.toJSONString(value));
        }

        static Reply json(Object value) {
            return json(200, value);
        }
    }
}
