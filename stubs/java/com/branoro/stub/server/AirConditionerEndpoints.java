// Stand-in for the app server's air-conditioner services (the sleep-curve, appointment,
// electricity and self-check paths of com.branoro.message.ServerPath), served by StubServer.
// Energy is counted at a nominal power of 1.2 kW for the time the appliance has been on.
package com.branoro.stub.server;

import static com.branoro.stub.server.AppServerEndpoints.missing;

import android.os.SystemClock;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.iot.sdk.openapi.CloudDirectory;
import com.branoro.stub.server.StubServer.Call;
import com.branoro.stub.server.StubServer.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per appliance id, what the air-conditioner screens posted:
 * - sleep curves: four curves per mode (2 cool, 4 heat), the fourth the user's own; starting it
 *   (curveStatus 2) for a mode stops the one of the other mode, closing stops it;
 * - the on- and off-timer appointments (one each, by "switcher");
 * - the electricity limit: kWh over a period of hours, status 2 while it runs (0 stopped), the
 *   minutes used of it since it started, and the range of each period of 1 to 24 hours, 0.5 to
 *   2 kWh per hour;
 * - the electricity counted: the nominal power times the time the appliance (the IoT cloud
 *   stand-in's) has been on;
 * - the self-check: its twelve items come back normal, and the details keep the last check.
 */
class AirConditionerEndpoints {

    private static final int CURVES = 4;
    private static final int CHECK_ITEMS = 12;
    /** Nominal power while on, in kW. */
    private static final double NOMINAL_KW = 1.2;

    /** Appliance id -> the mode whose own curve runs. */
    private final Map<String, Integer> runningCurves = new ConcurrentHashMap<>();
    /** Appliance id -> (switcher -> appointment). */
    private final Map<String, Map<Boolean, JSONObject>> appointments = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> limits = new ConcurrentHashMap<>();
    /** Appliance id -> when its running limit started (elapsed realtime, ms). */
    private final Map<String, Long> limitStarts = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> checks = new ConcurrentHashMap<>();

    static void register(StubServer server) {
        AirConditionerEndpoints ac = new AirConditionerEndpoints();
        server.on("/sleepcurve/getSleepCurveStatus", ac::sleepCurves);
        server.on("/sleepcurve/startSleepCurve", ac::startCurve);
        server.on("/sleepcurve/closeSleepCurve", ac::closeCurve);
        server.on("/applianceappoint/getApplianceAppointList", ac::appointList);
        server.on("/applianceappoint/addApplianceAppoint", ac::saveAppoint);
        server.on("/applianceappoint/updateApplianceAppoint", ac::saveAppoint);
        server.on("/electricity/queryElec", ac::electricity);
        server.on("/electricityLimit/queryLimit", ac::queryLimit);
        server.on("/electricityLimit/queryRatio", ac::limitRanges);
        server.on("/electricityLimit/startLimit", ac::startLimit);
        server.on("/electricityLimit/stopLimit", ac::stopLimit);
        server.on("/acCheck/startACCheck", ac::check);
        server.on("/acCheck/acCheckDetails", ac::checkDetails);
    }

    private Reply sleepCurves(Call call) {
        JSONObject query = call.json();
        String id = query.getString("applianceId");
        if (id == null) {
            return missing();
        }
        int mode = query.getIntValue("mode");
        JSONArray curves = new JSONArray();
        for (int i = 0; i < CURVES; i++) {
            JSONObject curve = new JSONObject();
            curve.put("curveMode", mode);
            curve.put("curveStatus", i == CURVES - 1 && Integer.valueOf(mode).equals(runningCurves.get(id)) ? 2 : 0);
            curves.add(curve);
        }
        return AppServerEndpoints.ok(curves);
    }

    private Reply startCurve(Call call) {
        JSONObject curve = call.json();
        String id = curve.getString("applianceId");
        if (id == null) {
            return missing();
        }
        runningCurves.put(id, curve.getIntValue("curveMode"));
        curve.put("curveStatus", 2);
        return AppServerEndpoints.ok(curve);
    }

    private Reply closeCurve(Call call) {
        String id = AppServerEndpoints.applianceId(call);
        if (id == null) {
            return missing();
        }
        runningCurves.remove(id);
        return AppServerEndpoints.ok(null);
    }

    private Reply appointList(Call call) {
        String id = AppServerEndpoints.applianceId(call);
        if (id == null) {
            return missing();
        }
        JSONArray list = new JSONArray();
        Map<Boolean, JSONObject> kept = appointments.get(id);
        if (kept != null) {
            for (Boolean switcher : new Boolean[]{true, false}) {
                if (kept.containsKey(switcher)) {
                    list.add(kept.get(switcher));
                }
            }
        }
        return AppServerEndpoints.ok(list);
    }

    private Reply saveAppoint(Call call) {
        JSONObject appoint = call.json();
        String id = appoint.getString("applianceId");
        if (id == null) {
            return missing();
        }
        appointments.computeIfAbsent(id, key -> new ConcurrentHashMap<>())
                .put(appoint.getBooleanValue("switcher"), appoint);
        return AppServerEndpoints.ok(appoint);
    }

    private Reply electricity(Call call) {
        String id = AppServerEndpoints.applianceId(call);
        if (id == null) {
            return missing();
        }
        JSONObject used = new JSONObject();
        used.put("applianceId", id);
        used.put("electricityConsumption", String.format(Locale.US, "%.1f",
                NOMINAL_KW * CloudDirectory.onMillisOf(id) / 3600000));
        return AppServerEndpoints.ok(used);
    }

    private JSONObject limitOf(String id) {
        JSONObject limit = limits.computeIfAbsent(id, key -> {
            JSONObject kept = new JSONObject();
            kept.put("electricityConsumption", 0);
            kept.put("time", 0);
            kept.put("timeUsed", 0);
            kept.put("status", 0);
            return kept;
        });
        Long started = limitStarts.get(id);
        if (started != null) {
            limit.put("timeUsed", Math.min(limit.getIntValue("time") * 60,
                    (SystemClock.elapsedRealtime() - started) / 60000));
        }
        return limit;
    }

    private Reply queryLimit(Call call) {
        String id = AppServerEndpoints.applianceId(call);
        return id == null ? missing() : AppServerEndpoints.ok(limitOf(id));
    }

    /** Each period of 1 to 24 hours with its range: 0.5 to 2 kWh per hour. */
    private Reply limitRanges(Call call) {
        if (AppServerEndpoints.applianceId(call) == null) {
            return missing();
        }
        JSONArray ranges = new JSONArray();
        for (int period = 1; period <= 24; period++) {
            JSONObject range = new JSONObject();
            range.put("period", period);
            range.put("minPower", String.format(Locale.US, "%.1f", period * 0.5));
            range.put("maxPower", String.format(Locale.US, "%.1f", period * 2.0));
            ranges.add(range);
        }
        return AppServerEndpoints.ok(ranges);
    }

    private Reply startLimit(Call call) {
        JSONObject posted = call.json();
        String id = posted.getString("applianceId");
        if (id == null) {
            return missing();
        }
        int time = posted.getIntValue("time");
        if (time < 1 || time > 24) {
            return AppServerEndpoints.fail("1", "period must be 1 to 24 hours");
        }
        JSONObject limit = limitOf(id);
        limit.put("electricityConsumption", posted.getFloatValue("electricityConsumption"));
        limit.put("time", time);
        limit.put("timeUsed", 0);
        limit.put("status", 2);
        limitStarts.put(id, SystemClock.elapsedRealtime());
        return AppServerEndpoints.ok(limit);
    }

    private Reply stopLimit(Call call) {
        String id = AppServerEndpoints.applianceId(call);
        if (id == null) {
            return missing();
        }
        JSONObject limit = limitOf(id);
        limitStarts.remove(id);
        limit.put("status", 0);
        return AppServerEndpoints.ok(limit);
    }

    private Reply check(Call call) {
        String id = AppServerEndpoints.applianceId(call);
        if (id == null) {
            return missing();
        }
        JSONObject check = new JSONObject();
        check.put("lastCheckTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        check.put("checkNum", CHECK_ITEMS);
        check.put("normNum", CHECK_ITEMS);
        check.put("seriousFault", 0);
        check.put("generalFailure", 0);
        check.put("minorFault", 0);
        check.put("proposeDes", "All items are normal.");
        check.put("proposeAction", 0);
        checks.put(id, check);
        return AppServerEndpoints.ok(check);
    }

    private Reply checkDetails(Call call) {
        String id = AppServerEndpoints.applianceId(call);
        return id == null ? missing() : AppServerEndpoints.ok(checks.get(id));
    }
}
