// Stand-in for the app server's OTA service (the /ota/* and /refreshId/ paths of
// com.branoro.message.ServerPath): the firmware of each appliance's Wi-Fi module, served by
// StubServer.
package com.branoro.stub.server;

import static com.branoro.stub.server.AppServerEndpoints.missing;

import com.alibaba.fastjson.JSONObject;
import com.branoro.stub.server.StubServer.Call;
import com.branoro.stub.server.StubServer.Reply;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The OTA service: every appliance's Wi-Fi module runs INSTALLED until it installs the release
 * LATEST. The state is the one ac.oversea.beans.Firmware reads: status 0 up to date, 1 an update
 * is available, 2 updating; auto 1 installs updates by themselves. An update takes one status
 * query: a query during it answers 2, and by the next one the module runs the new release.
 */
class FirmwareEndpoints {

    static final String INSTALLED = "3.0.2";
    static final String LATEST = "3.1.0";
    static final String LATEST_DESC = "Wi-Fi module firmware 3.1.0: steadier connection to the router";

    /** Appliance id -> its module's firmware state. */
    private final Map<String, JSONObject> firmware = new ConcurrentHashMap<>();

    static void register(StubServer server) {
        FirmwareEndpoints ota = new FirmwareEndpoints();
        server.on("/ota/queryOtaStaus", ota::query);
        server.on("/ota/upgradeWifi", ota::upgrade);
        server.on("/ota/abandonUpgradeWifi", ota::abandon);
        server.on("/ota/setAutoUpgradeWifi", ota::setAuto);
        server.on("/refreshId/", ota::refresh);
        server.on("/ota/version", ota::refresh);
    }

    /** The module's state, null without an appliance id. */
    private JSONObject of(Call call) {
        String id = AppServerEndpoints.applianceId(call);
        if (id == null) {
            return null;
        }
        return firmware.computeIfAbsent(id, key -> {
            JSONObject state = new JSONObject();
            state.put("version", INSTALLED);
            state.put("updateVersion", LATEST);
            state.put("updateVersionDesc", LATEST_DESC);
            state.put("status", 1);
            state.put("auto", 0);
            return state;
        });
    }

    private Reply query(Call call) {
        JSONObject state = of(call);
        if (state == null) {
            return missing();
        }
        synchronized (state) {
            Reply reply = AppServerEndpoints.ok(state.clone());
            if (state.getIntValue("status") == 2) {
                state.put("version", LATEST);
                state.put("status", 0);
            }
            return reply;
        }
    }

    private Reply upgrade(Call call) {
        JSONObject state = of(call);
        if (state == null) {
            return missing();
        }
        synchronized (state) {
            int status = state.getIntValue("status");
            if (status != 1 && status != 3) {
                return AppServerEndpoints.fail("1", "no update to install");
            }
            state.put("status", 2);
            return AppServerEndpoints.ok(state.clone());
        }
    }

    private Reply abandon(Call call) {
        JSONObject state = of(call);
        if (state == null) {
            return missing();
        }
        synchronized (state) {
            if (state.getIntValue("status") != 2) {
                return AppServerEndpoints.fail("1", "no update running");
            }
            state.put("status", 1);
            return AppServerEndpoints.ok(state.clone());
        }
    }

    /** auto 1 with an update available starts it at once. */
    private Reply setAuto(Call call) {
        JSONObject state = of(call);
        Integer auto = call.json().getInteger("auto");
        if (state == null || auto == null || (auto != 0 && auto != 1)) {
            return AppServerEndpoints.fail("1", "applianceId and auto (0 or 1) needed");
        }
        synchronized (state) {
            state.put("auto", auto);
            if (auto == 1 && state.getIntValue("status") == 1) {
                state.put("status", 2);
            }
            return AppServerEndpoints.ok(state.clone());
        }
    }

    /**
     * The module reports its version again (also /ota/version, the version the about screens
     * show): the state as it is.
     */
    private Reply refresh(Call call) {
        JSONObject state = of(call);
        if (state == null) {
            return missing();
        }
        synchronized (state) {
            return AppServerEndpoints.ok(state.clone());
        }
    }
}
