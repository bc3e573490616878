// Stand-in for the app server's dehumidifier service (the /appliance/*Dm* paths that
// newversion.manager.Manager calls): each dehumidifier's set-up and its estimated water tank,
// served by StubServer.
package com.branoro.stub.server;

import static com.branoro.stub.server.AppServerEndpoints.missing;

import com.alibaba.fastjson.JSONObject;
import com.branoro.stub.server.StubServer.Call;
import com.branoro.stub.server.StubServer.Reply;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The set-up is what the app posts (ac.oversea.beans.DMBean: location "us" or "eu", capacity
 * model "1", "2" or "3"). The tank is estimated from it: since the tank was last emptied (the
 * reset, or the first time the server hears of the appliance) the dehumidifier takes its rated
 * daily capacity out of the air, evenly over the day, into a tank of TANK_LITRES. The answer is
 * the one ac.oversea.beans.DMWaterLevel reads: level and absolute level in whole percent, the
 * hours until the tank is full, and needTips 1 once it is full.
 */
class DehumidifierEndpoints {

    static final double TANK_LITRES = 2.0;
    private static final double PINT_LITRES = 0.473176;
    /** Rated pints a day of the US models 1, 2 and 3; the EU model takes 20 litres a day. */
    private static final int[] US_PINTS_A_DAY = {20, 35, 50};
    private static final double EU_LITRES_A_DAY = 20;

    /** Appliance id -> the set-up as last posted. */
    private final Map<String, JSONObject> parameters = new ConcurrentHashMap<>();
    /** Appliance id -> when its tank was last emptied, in ms. */
    private final Map<String, Long> emptiedAt = new ConcurrentHashMap<>();

    static void register(StubServer server) {
        DehumidifierEndpoints dm = new DehumidifierEndpoints();
        server.on("/appliance/getDmParameter", dm::getParameter);
        server.on("/appliance/setDmParameter", dm::setParameter);
        server.on("/appliance/computeDmWaterLevel", dm::waterLevel);
        server.on("/appliance/resetDmWaterLevel", dm::resetWaterLevel);
    }

    private Reply getParameter(Call call) {
        String id = AppServerEndpoints.applianceId(call);
        return id == null ? missing() : AppServerEndpoints.ok(parameters.get(id));
    }

    private Reply setParameter(Call call) {
        JSONObject posted = call.json();
        String id = posted.getString("applianceId");
        if (id == null) {
            return missing();
        }
        parameters.put(id, posted);
        return AppServerEndpoints.ok(posted);
    }

    private Reply waterLevel(Call call) {
        String id = AppServerEndpoints.applianceId(call);
        if (id == null) {
            return missing();
        }
        emptiedAt.putIfAbsent(id, System.currentTimeMillis());
        return AppServerEndpoints.ok(level(id));
    }

    private Reply resetWaterLevel(Call call) {
        String id = AppServerEndpoints.applianceId(call);
        if (id == null) {
            return missing();
        }
        emptiedAt.put(id, System.currentTimeMillis());
        return AppServerEndpoints.ok(level(id));
    }

    private JSONObject level(String id) {
        double hoursToFill = TANK_LITRES / (litresADay(parameters.get(id)) / 24);
        double hours = (System.currentTimeMillis() - emptiedAt.get(id)) / 3600000.0;
        long percent = Math.min(100, Math.round(hours / hoursToFill * 100));
        JSONObject level = new JSONObject();
        level.put("applianceId", id);
        level.put("waterLevel", String.valueOf(percent));
        level.put("absoluteWaterLevel", String.valueOf(percent));
        level.put("fullTime", String.format(Locale.ROOT, "%.1f", Math.max(0, hoursToFill - hours)));
        level.put("needTips", percent >= 100 ? 1 : 0);
        return level;
    }

    /** The set-up's rated capacity; without one, the US model 1. */
    private static double litresADay(JSONObject setUp) {
        if (setUp != null && "eu".equalsIgnoreCase(setUp.getString("location"))) {
            return EU_LITRES_A_DAY;
        }
        int model = setUp == null ? 1 : setUp.getIntValue("model");
        return US_PINTS_A_DAY[model >= 1 && model <= 3 ? model - 1 : 0] * PINT_LITRES;
    }
}
