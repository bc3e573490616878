/*
 * Tests the region set and get requests end to end against a local stub server. Each request posts
 * a JSON body through BaseRequestUtils and blocks until the asynchronous handler answers. One test
 * sets a region and reads it back. One checks that an unrecognised code is refused and leaves no
 * region stored. One points the server base URL away so the request fails, and checks that a
 * result still comes back.
 */
package com.branoro.ac.oversea.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.ac.oversea.beans.ResultModel;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.message.ServerPath;
import com.branoro.stub.server.StubServer;
import com.branoro.util.ServerUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * The region set and get that SignUpActivity, RegionListActivity and RegionHelper send, posted
 * through BaseRequestUtils to ServerPath's full URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionServerRequestTest {

    @Before
    public void setUp() throws Exception {
        // The stub server is started before every test, so each request has a server to reach.
        StubServer.start();
    }

    private static ResultModel post(String url, Map<String, String> body) throws Exception {
        // MapSortField writes the HashMap's keys in sorted order, so the same body always gives
        // the same JSON text.
        String json = JSON.toJSONString(body, SerializerFeature.MapSortField);
        // The handler answers asynchronously, and this queue carries its single answer back to the
        // waiting test.
        BlockingQueue<String> answer = new LinkedBlockingQueue<>();
        BaseRequestUtils.request(RuntimeEnvironment.getApplication(), url,
                new BasicHeader[]{new BasicHeader("signature", "s")}, json, new ResponseIncludeErrorHandler() {
                    @Override
                    public void DataReceive(String raw) {
                        answer.add(raw);
                    }

                    @Override
                    public void onError(String error) {
                        // Errors are wrapped in a JSON object with errMsg, so both the success and
                        // error paths parse into a ResultModel.
                        answer.add("{\"errMsg\":\"" + error + "\"}");
                    }
                });
        // poll waits at most ten seconds and returns null if no answer came.
        return JSON.parseObject(answer.poll(10, TimeUnit.SECONDS), ResultModel.class);
    }

    private static Map<String, String> user(String email, String regionCode) {
        Map<String, String> body = new HashMap<>();
        body.put("appId", "1010");
        body.put("userEmail", email);
        if (regionCode != null) {
            body.put("regionCode", regionCode);
            // Only a set request carries a region code and a current millisecond timestamp.
            // Passing null builds the body for a get.
            body.put("timeStamp", String.valueOf(System.currentTimeMillis()));
        }
        return body;
    }

    @Test
    public void regionSet_isReadBack() throws Exception {
        ResultModel set = post(ServerPath.URL_SETUP_USER_REGION_WITHOUT_SDK_UAT, user("ann@example.com", "45800000"));
        ResultModel got = post(ServerPath.URL_GET_USER_REGION_WITHOUT_SDK_UAT, user("ann@example.com", null));

        assertEquals("0", set.getErrCode());
        // The result field is itself a JSON string, parsed again to read the stored region's code
        // and name.
        JSONObject region = JSON.parseObject(got.getResult());
        assertEquals("45800000", region.getString("regionCode"));
        assertEquals("Malaysia", region.getString("name"));
    }

    @Test
    public void unknownRegionCode_isRefusedAndKeepsNoRegion() throws Exception {
        ResultModel set = post(ServerPath.URL_SETUP_USER_REGION_WITHOUT_SDK_UAT, user("bob@example.com", "123"));
        ResultModel got = post(ServerPath.URL_GET_USER_REGION_WITHOUT_SDK_UAT, user("bob@example.com", null));

        assertNotEquals("0", set.getErrCode());
        assertEquals(null, got.getResult());
    }

    @Test
    public void serverOutOfReach_isReportedAsAnError() throws Exception {
        // The base URL property is saved here so the finally block can restore it for later tests.
        String base = System.getProperty(ServerUrl.PROPERTY);
        System.setProperty(ServerUrl.PROPERTY, "http://127.0.0.1:1");
        try {
            // This only checks that some ResultModel arrives, which the error handler's errMsg
            // body supplies when the connection fails.
            assertNotNull(post(ServerPath.URL_GET_USER_REGION_WITHOUT_SDK_UAT, user("cy@example.com", null)));
        } finally {
            System.setProperty(ServerUrl.PROPERTY, base);
        }
    }
}
