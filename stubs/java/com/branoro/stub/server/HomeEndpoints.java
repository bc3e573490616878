// Stand-in for the app server's endpoints behind the home screen's parts (the discover page, the
// campaigns of luckydraw.*, the rebate check of region.RebateProgramActivity and the energy
// programme of openadr.OpenAdrActivity): served by StubServer.
package com.branoro.stub.server;

import com.alibaba.fastjson.JSONObject;
import com.branoro.stub.server.StubServer.Call;
import com.branoro.stub.server.StubServer.Reply;

import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The home screen's endpoints. Campaigns (activities) are the ones the server's operators offer
 * to each user (StubServer.offerActivity); a user's token for a campaign page is issued once and
 * kept. Answers are the envelope that ResultModel reads (AppServerEndpoints.ok / fail).
 */
class HomeEndpoints {

    /**
     * The rebate programme's area: five-digit US ZIP codes whose first three digits lie in this
     * range (Massachusetts and Rhode Island).
     */
    private static final int REBATE_ZIP3_FROM = 10;
    private static final int REBATE_ZIP3_TO = 29;

    private final StubServer server;
    /** activity uuid + "/" + user id -> the user's token for that campaign's page. */
    private final Map<String, String> activityTokens = new ConcurrentHashMap<>();
    /** appliance id -> its state in the energy programme (fields of openadr.AdrBean). */
    private final Map<String, JSONObject> adrStates = new ConcurrentHashMap<>();

    private HomeEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        HomeEndpoints home = new HomeEndpoints(server);
        server.on("/product/getMainPage", home::mainPage);
        server.on("/product/mainPage.html", call -> new Reply(200, "text/html",
                "<html><body><h1>Discover</h1></body></html>"));
        server.on("/activity/list", home::activityList);
        server.on("/activity/getToken", home::activityToken);
        server.on("/rebate/oversea/app/rebate/check", home::rebateCheck);
        server.on("/test/oadr/app/status", home::adrStatus);
        server.on("/test/oadr/override/onOff", home::adrOverride);
    }

    /** The discover page of the posted app id and page number, on this server. */
    private Reply mainPage(Call call) throws Exception {
        JSONObject posted = call.json();
        String appId = posted.getString("appId");
        if (appId == null) {
            return AppServerEndpoints.fail("1", "appId missing");
        }
        JSONObject result = new JSONObject();
        result.put("url", server.base() + "/product/mainPage.html?appId="
                + URLEncoder.encode(appId, "UTF-8") + "&page=" + Math.max(1, posted.getIntValue("page")));
        return AppServerEndpoints.ok(result);
    }

    /** The campaigns offered to the posted user id, in the order offered. */
    private Reply activityList(Call call) {
        return AppServerEndpoints.ok(server.activitiesOf(call.json().getString("userId")));
    }

    /** The user's token for a campaign offered to that user. */
    private Reply activityToken(Call call) {
        JSONObject posted = call.json();
        String uuid = posted.getString("activityUUID");
        String userId = posted.getString("userId");
        boolean offered = false;
        for (JSONObject activity : server.activitiesOf(userId)) {
            offered |= activity.getString("uuid").equals(uuid);
        }
        if (!offered) {
            return AppServerEndpoints.fail("1", "no activity " + uuid + " for this user");
        }
        JSONObject result = new JSONObject();
        result.put("token", activityTokens.computeIfAbsent(uuid + "/" + userId,
                key -> UUID.randomUUID().toString().replace("-", "")));
        return AppServerEndpoints.ok(result);
    }

    /** Whether the programme covers the posted ZIP code; not a five-digit code is an error. */
    private Reply rebateCheck(Call call) {
        String zip = call.json().getString("zipCode");
        if (zip == null || !zip.trim().matches("\\d{5}")) {
            return AppServerEndpoints.fail("1", "invalid zip code " + zip);
        }
        int zip3 = Integer.parseInt(zip.trim().substring(0, 3));
        JSONObject result = new JSONObject();
        result.put("rebate", zip3 >= REBATE_ZIP3_FROM && zip3 <= REBATE_ZIP3_TO);
        return AppServerEndpoints.ok(result);
    }

    /**
     * The appliance's state in the programme; while no demand-response event runs it has no
     * offset, and the user has not overridden it.
     */
    private JSONObject adrState(String applianceId) {
        return adrStates.computeIfAbsent(applianceId, id -> {
            JSONObject state = new JSONObject();
            state.put("offset", "0");
            state.put("oadrStatus", "none");
            state.put("blowerFanPower", "0");
            state.put("airFlow", "0");
            state.put("overrideStatus", "0");
            return state;
        });
    }

    private Reply adrStatus(Call call) {
        String id = AppServerEndpoints.applianceId(call);
        if (id == null) {
            return AppServerEndpoints.missing();
        }
        return AppServerEndpoints.ok(adrState(id));
    }

    /** The user overrides (1) or follows (0) the programme's events on this appliance. */
    private Reply adrOverride(Call call) {
        JSONObject posted = call.json();
        String id = posted.getString("applianceId");
        if (id == null || posted.getInteger("overrideStatus") == null) {
            return AppServerEndpoints.fail("1", "applianceId and overrideStatus needed");
        }
        JSONObject state = adrState(id);
        state.put("overrideStatus", posted.getIntValue("overrideStatus") == 1 ? "1" : "0");
        return AppServerEndpoints.ok(state);
    }
}
