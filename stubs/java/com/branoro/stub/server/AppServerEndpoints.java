// Stand-in for the app server (the paths of com.branoro.message.ServerPath and the full URLs in
// SignUpActivity, region.*, report.LogReportHelper, newversion.fragment.MainFragment and
// tools.OKHttpUtils): its endpoints, served by StubServer.
package com.branoro.stub.server;

import android.icu.util.Region;

import com.alibaba.fastjson.JSONObject;
import com.branoro.stub.server.StubServer.Call;
import com.branoro.stub.server.StubServer.Reply;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the app server's endpoints (the paths of com.branoro.message.ServerPath and the
 * full URLs in the code). Every answer is the envelope that ResultModel reads: errCode "0" and the
 * result JSON that the caller parses again, or another errCode with errMsg.
 */
class AppServerEndpoints {

    /** appId + user name -> the privacy agreement posted last. */
    private final Map<String, JSONObject> privacy = new ConcurrentHashMap<>();
    /** user id -> preferences (temperature unit ...). */
    private final Map<String, JSONObject> preferences = new ConcurrentHashMap<>();
    /** user e-mail -> region code. */
    private final Map<String, String> userRegions = new ConcurrentHashMap<>();
    /** e-mails and third-party ids whose accounts moved to the new app. */
    private final Set<String> migrated = ConcurrentHashMap.newKeySet();
    private final List<JSONObject> logs = Collections.synchronizedList(new ArrayList<>());
    /** Per appliance id: what the device screens posted. */
    private final Map<String, JSONObject> express = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> functions = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> lbsConfigs = new ConcurrentHashMap<>();
    private List<JSONObject> regions;
    /** Schedule id -> the schedule as last posted (/schedule/*). */
    private final Map<Long, JSONObject> schedules = new ConcurrentHashMap<>();
    private final AtomicLong nextScheduleId = new AtomicLong(1);
    /** Scenario id -> the scene as created (/scenario/oversea/app/scenario/*). */
    private final Map<String, JSONObject> scenarios = new ConcurrentHashMap<>();
    private final AtomicLong nextScenarioId = new AtomicLong(1);

    static void register(StubServer server) {
        AppServerEndpoints app = new AppServerEndpoints();
        server.on("/privacy/queryAgree", app::queryPrivacy);
        server.on("/privacy/insertAgree", app::insertPrivacy);
        server.on("/settings/userPreferences/get", app::getPreferences);
        server.on("/settings/userPreferences/set", app::setPreferences);
        server.on("/region/oversea/app/region/list", app::regionList);
        server.on("/deviceinfo/oversea/app/region/get", app::getRegion);
        server.on("/deviceinfo/oversea/app/region/set", app::setRegion);
        server.on("/deviceinfo/oversea/app/region/remove", app::removeRegion);
        server.on("/settings/migrate/v2/get", app::migrateSettings);
        server.on("/user/account/migrate/status/get", app::migrateStatus);
        MigrateEndpoints.register(server, app.migrated);
        server.on("/log/analize/add", app::addLog);
        server.on("/expressRun/get", app::getExpress);
        server.on("/expressRun/update", call -> app.put(app.express, call));
        server.on("/expressRun/remove", call -> app.remove(app.express, call));
        DehumidifierEndpoints.register(server);
        server.on("/deviceinfo/functions/set", call -> app.put(app.functions, call));
        server.on("/lbs/getDeviceConfig", call -> app.get(app.lbsConfigs, call));
        server.on("/lbs/setDeviceConfig", call -> app.put(app.lbsConfigs, call));
        server.on("/lbs/execute", app::lbsExecute);
        server.on("/schedule/getList", app::scheduleList);
        server.on("/schedule/add", app::addSchedule);
        server.on("/schedule/update", app::updateSchedule);
        server.on("/schedule/open", call -> app.switchSchedule(call, 2));
        server.on("/schedule/close", call -> app.switchSchedule(call, 1));
        server.on("/schedule/remove", app::removeSchedule);
        server.on("/scenario/oversea/app/scenario/list", app::scenarioList);
        server.on("/scenario/oversea/app/scenario/create", app::createScenario);
        server.on("/scenario/oversea/app/scenario/action", app::runScenario);
        server.on("/scenario/oversea/app/scenario/del", app::deleteScenario);
        server.on("/faq/getPage", call -> page(server, call, "/faq/page.html", "appId"));
        server.on("/faq/page.html", call -> new Reply(200, "text/html",
                "<html><body><h1>FAQ</h1></body></html>"));
        server.on("/appliance/aboutDeviceDescription", call -> page(server, call, "/appliance/description.html", "applianceType"));
        server.on("/appliance/description.html", call -> new Reply(200, "text/html",
                "<html><body><h1>Device description</h1></body></html>"));
        server.on("/alexa/deviceNameList", call -> ok(server.deviceNamesOf(call.json().getString("applianceType"))));
    }

    /**
     * The page at path on this server for the posted key (the FAQ's appId, the description's
     * applianceType) in the posted language.
     */
    private static Reply page(StubServer server, Call call, String path, String key) throws Exception {
        JSONObject posted = call.json();
        String value = posted.getString(key);
        String lang = posted.getString("lang");
        if (value == null || lang == null) {
            return fail("1", key + " and lang needed");
        }
        JSONObject result = new JSONObject();
        result.put("url", server.base() + path + "?" + key + "=" + URLEncoder.encode(value, "UTF-8")
                + "&lang=" + URLEncoder.encode(lang, "UTF-8"));
        return ok(result);
    }

    static Reply ok(Object result) {
        JSONObject body = new JSONObject();
        body.put("errCode", "0");
        body.put("errMsg", "");
        body.put("result", result);
        return Reply.json(body);
    }

    static Reply fail(String errCode, String errMsg) {
        JSONObject body = new JSONObject();
        body.put("errCode", errCode);
        body.put("errMsg", errMsg);
        return Reply.json(body);
    }

    static String applianceId(Call call) {
        return call.json().getString("applianceId");
    }

    /** The refusal of a request that names no appliance. */
    static Reply missing() {
        return fail("1", "applianceId missing");
    }

    /** Answers with what is kept under the posted appliance id, if anything. */
    private Reply get(Map<String, JSONObject> store, Call call) {
        String id = applianceId(call);
        return ok(id == null ? null : store.get(id));
    }

    private Reply remove(Map<String, JSONObject> store, Call call) {
        String id = applianceId(call);
        return ok(id == null ? null : store.remove(id));
    }

    /** Keeps the posted object under its appliance id and answers with it. */
    private Reply put(Map<String, JSONObject> store, Call call) {
        JSONObject posted = call.json();
        String id = posted.getString("applianceId");
        if (id == null) {
            return missing();
        }
        store.put(id, posted);
        return ok(posted);
    }

    /**
     * The phone crossed a switched-on geofence (type "enter" or "exit"): the crossing is recorded
     * on the appliance's configuration, which is the answer (the appliances are the IoT cloud's,
     * which this server does not reach).
     */
    private Reply lbsExecute(Call call) {
        String type = call.json().getString("type");
        JSONObject config = lbsConfigs.get(String.valueOf(applianceId(call)));
        if (config == null || config.getIntValue("status") != 1) {
            return fail("1", "no geofence on");
        }
        if (!"enter".equals(type) && !"exit".equals(type)) {
            return fail("1", "unknown type " + type);
        }
        config.put("lastCrossing", type);
        return ok(config);
    }

    /**
     * The appliance's express run; one never saved is the new one (ac.oversea.beans.Express):
     * cool at 24 °C on auto wind.
     */
    private Reply getExpress(Call call) {
        String id = applianceId(call);
        if (id == null) {
            return missing();
        }
        JSONObject saved = express.get(id);
        if (saved == null) {
            saved = new JSONObject();
            saved.put("applianceId", id);
            saved.put("mode", 2);
            saved.put("temperature", 24);
            saved.put("wind", 4);
        }
        return ok(saved);
    }

    private Reply queryPrivacy(Call call) {
        JSONObject query = call.json();
        return ok(privacy.get(query.getString("appId") + "/" + query.getString("userName")));
    }

    private Reply insertPrivacy(Call call) {
        JSONObject agreement = call.json();
        privacy.put(agreement.getString("appId") + "/" + agreement.getString("userName"), agreement);
        return ok(agreement);
    }

    private Reply getPreferences(Call call) {
        String userId = call.json().getString("userId");
        JSONObject stored = userId == null ? null : preferences.get(userId);
        if (stored == null) {
            return ok(null);
        }
        JSONObject result = new JSONObject();
        result.put("userId", userId);
        result.put("preferences", stored);
        return ok(result);
    }

    private Reply setPreferences(Call call) {
        JSONObject posted = call.json();
        String userId = posted.getString("userId");
        if (userId == null) {
            return fail("1", "userId missing");
        }
        preferences.computeIfAbsent(userId, id -> new JSONObject()).putAll(posted);
        return ok(preferences.get(userId));
    }

    /** Pages of 1-based index over the regions whose name holds the keyword. */
    private Reply regionList(Call call) {
        JSONObject query = call.json();
        int page = Math.max(1, query.getIntValue("page"));
        int pageSize = query.getIntValue("pageSize") > 0 ? query.getIntValue("pageSize") : 20;
        String keyword = query.getString("keyword");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject region : regions()) {
            if (keyword == null || region.getString("name").toLowerCase(Locale.ROOT)
                    .contains(keyword.toLowerCase(Locale.ROOT))) {
                found.add(region);
            }
        }
        int from = Math.min(found.size(), (page - 1) * pageSize);
        int to = Math.min(found.size(), from + pageSize);
        JSONObject result = new JSONObject();
        result.put("page", page);
        result.put("pageSize", pageSize);
        result.put("total", found.size());
        result.put("nextPage", to < found.size());
        result.put("list", new ArrayList<>(found.subList(from, to)));
        return ok(result);
    }

    private Reply getRegion(Call call) {
        String code = userRegions.get(String.valueOf(call.json().getString("userEmail")));
        return ok(code == null ? null : region(code));
    }

    private Reply setRegion(Call call) {
        JSONObject posted = call.json();
        String email = posted.getString("userEmail");
        String code = posted.getString("regionCode");
        if (email == null || region(code) == null) {
            return fail("1", "unknown region " + code);
        }
        userRegions.put(email, code);
        return ok(region(code));
    }

    private Reply removeRegion(Call call) {
        String code = userRegions.remove(String.valueOf(call.json().getString("userEmail")));
        return ok(code == null ? null : region(code));
    }

    /** migrate is true while the user's account has not moved to the new app. */
    private Reply migrateSettings(Call call) {
        JSONObject result = new JSONObject();
        result.put("migrate", !migrated.contains(String.valueOf(call.json().getString("userEmail"))));
        return ok(result);
    }

    /** Form parameters email or openId; migrateStatus 1 once that account moved, else 0. */
    private Reply migrateStatus(Call call) throws Exception {
        String account = call.param("email") != null ? call.param("email") : call.param("openId");
        JSONObject data = new JSONObject();
        data.put("migrateStatus", migrated.contains(String.valueOf(account)) ? 1 : 0);
        return OemServerEndpoints.answer(0, "", data);
    }

    /** Keeps the encrypted log as sent, with the headers that name and sign it. */
    private Reply addLog(Call call) {
        JSONObject log = new JSONObject();
        log.put("appId", call.header("appId"));
        log.put("signature", call.header("signature"));
        log.put("encryptData", call.json().getString("encryptData"));
        logs.add(log);
        JSONObject result = new JSONObject();
        result.put("count", logs.size());
        return ok(result);
    }

    private JSONObject region(String code) {
        for (JSONObject region : regions()) {
            if (region.getString("regionCode").equals(code)) {
                return region;
            }
        }
        return null;
    }

    /**
     * The region list: every territory, coded as its ISO 3166 numeric code followed by "00000"
     * (840 -> "84000000" for the United States, as the app's own checks read it), named in
     * English, area its two-letter code, sorted by name.
     */
    private synchronized List<JSONObject> regions() {
        if (regions == null) {
            List<JSONObject> list = new ArrayList<>();
            for (Region territory : Region.getAvailable(Region.RegionType.TERRITORY)) {
                String area = territory.toString();
                JSONObject region = new JSONObject();
                region.put("regionCode", String.format(Locale.ROOT, "%03d00000", territory.getNumericCode()));
                region.put("name", new Locale("", area).getDisplayCountry(Locale.ENGLISH));
                region.put("area", area);
                list.add(region);
            }
            list.sort(Comparator.comparing(region -> region.getString("name")));
            regions = list;
        }
        return regions;
    }

    /** The appliance's schedules in the order they were added. */
    private Reply scheduleList(Call call) {
        String id = applianceId(call);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject schedule : schedules.values()) {
            if (schedule.getString("applianceId").equals(id)) {
                list.add(schedule);
            }
        }
        list.sort(Comparator.comparing(schedule -> schedule.getLong("scheduleId")));
        return ok(list);
    }

    /** Keeps the posted schedule under a new id and answers with it. */
    private Reply addSchedule(Call call) {
        JSONObject posted = call.json();
        if (posted.getString("applianceId") == null || posted.getString("time") == null) {
            return fail("1", "applianceId and time needed");
        }
        long id = nextScheduleId.getAndIncrement();
        posted.put("scheduleId", id);
        schedules.put(id, posted);
        return ok(posted);
    }

    /** Replaces a known schedule with the posted one. */
    private Reply updateSchedule(Call call) {
        JSONObject posted = call.json();
        Long id = posted.getLong("scheduleId");
        if (id == null || !schedules.containsKey(id)) {
            return fail("1", "no schedule " + id);
        }
        schedules.put(id, posted);
        return ok(posted);
    }

    /**
     * Sets a known schedule's status (2 on, 1 off). The answer has no result: the list screens
     * read the list again then.
     */
    private Reply switchSchedule(Call call, int status) {
        JSONObject schedule = schedules.get(call.json().getLongValue("scheduleId"));
        if (schedule == null) {
            return fail("1", "no schedule " + call.json().getLong("scheduleId"));
        }
        schedule.put("status", status);
        return ok(null);
    }

    /** Removes a schedule; as with open and close the answer has no result. */
    private Reply removeSchedule(Call call) {
        if (schedules.remove(call.json().getLongValue("scheduleId")) == null) {
            return fail("1", "no schedule " + call.json().getLong("scheduleId"));
        }
        return ok(null);
    }

    /** The user's scenes in the order they were created. */
    private Reply scenarioList(Call call) {
        String userId = call.json().getString("userId");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject scene : scenarios.values()) {
            if (scene.getString("userId").equals(userId)) {
                list.add(scene);
            }
        }
        list.sort(Comparator.comparing(scene -> Long.valueOf(scene.getString("scenarioId"))));
        return ok(list);
    }

    /** A new scene of the user; errCode 8403 when the user already has a scene of that name. */
    private Reply createScenario(Call call) {
        JSONObject posted = call.json();
        String userId = posted.getString("userId");
        String name = posted.getString("scenarioName");
        if (userId == null || name == null || name.trim().isEmpty()) {
            return fail("1", "userId and scenarioName needed");
        }
        synchronized (scenarios) {
            for (JSONObject scene : scenarios.values()) {
                if (scene.getString("userId").equals(userId) && scene.getString("scenarioName").equals(name)) {
                    return fail("8403", "scenario name exists");
                }
            }
            String id = String.valueOf(nextScenarioId.getAndIncrement());
            posted.put("scenarioId", id);
            scenarios.put(id, posted);
        }
        return ok(posted);
    }

    /** The user's scene with the posted id, or null. */
    private JSONObject scenarioOf(Call call) {
        JSONObject posted = call.json();
        JSONObject scene = scenarios.get(String.valueOf(posted.getString("scenarioId")));
        return scene != null && scene.getString("userId").equals(posted.getString("userId")) ? scene : null;
    }

    /**
     * Runs one of the user's scenes: it answers with the scene and how often it has run (the
     * appliances are the IoT cloud's, which this server does not reach).
     */
    private Reply runScenario(Call call) {
        JSONObject scene = scenarioOf(call);
        if (scene == null) {
            return fail("1", "no such scenario");
        }
        scene.put("runs", scene.getIntValue("runs") + 1);
        return ok(scene);
    }

    private Reply deleteScenario(Call call) {
        JSONObject scene = scenarioOf(call);
        if (scene == null) {
            return fail("1", "no such scenario");
        }
        scenarios.remove(scene.getString("scenarioId"));
        return ok(scene);
    }
}
