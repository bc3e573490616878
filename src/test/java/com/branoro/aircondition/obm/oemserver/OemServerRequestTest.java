/*
 * Sends a token request to StubServer through BaseRequestUtils, signs it with SignatureUtil, and
 * parses the answer with HttpResponseConvertUtil. setUp registers client "client-1" with secret
 * "secret-1" before each test. A request signed with that secret gets a token; one signed with
 * another secret gets code 1002 and no token object. requestToken builds the JSON body, signs
 * exactly those bytes, and blocks on a queue until the handler delivers the raw body or an error
 * text.
 */
package com.branoro.aircondition.obm.oemserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.branoro.ac.oversea.tools.BaseRequestUtils;
import com.branoro.aircondition.obm.oemserver.bean.AccessTokenResponse;
import com.branoro.api.handler.ResponseIncludeErrorHandler;
import com.branoro.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.message.BasicHeader;

/**
 * A token request built and signed as OemServerApiHelper builds it, posted through
 * BaseRequestUtils to the OEM server's own URL and read back with HttpResponseConvertUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class OemServerRequestTest {

    private static final String PATH = "/midea/open/business/v1/token";

    @Before
    public void setUp() throws Exception {
        // The server checks each request's Signature header against the secret registered here for
        // this client id.
        StubServer.start().client("client-1", "secret-1");
    }

    private static String requestToken(String secret) throws Exception {
        Map<String, Object> params = new HashMap<>();
        // A random reqId and the current stamp make every body different.
        params.put("reqId", UUID.randomUUID());
        params.put("stamp", System.currentTimeMillis());
        params.put("openUserId", "1001");
        // MapSortField orders the keys, so the text does not depend on HashMap iteration. The same
        // bytes are signed here and sent below.
        String json = JSON.toJSONString(params, SerializerFeature.MapSortField);
        // The query is null, so the signed string is just the method, the path and the body.
        String signature = SignatureUtil.getSignature(secret, "POST", PATH, null, json.getBytes(StandardCharsets.UTF_8));
        Header[] headers = {
                new BasicHeader("Content-Type", "application/json"),
                new BasicHeader("clientId", "client-1"),
                new BasicHeader("Authorization", ""),
                new BasicHeader("Signature", signature)
        };
        // Both handler paths feed this one queue, so the caller gets either the body or "error
        // ..." text. A poll that times out after ten seconds returns null.
        BlockingQueue<String> answer = new LinkedBlockingQueue<>();
        BaseRequestUtils.request(RuntimeEnvironment.getApplication(), "https://uat-us.oem-server.example" + PATH,
                headers, json, new ResponseIncludeErrorHandler() {
                    @Override
                    public void DataReceive(String raw) {
                        answer.add(raw);
                    }

                    @Override
                    public void onError(String error) {
                        answer.add("error " + error);
                    }
                });
        return answer.poll(10, TimeUnit.SECONDS);
    }

    @Test
    public void signedTokenRequest_getsAccessToken() throws Exception {
        AccessTokenResponse token = HttpResponseConvertUtil.convertObject(AccessTokenResponse.class, requestToken("secret-1"));

        assertNotNull(token.getAccess_token());
    }

    @Test
    public void requestSignedWithAnotherSecret_isRefused() throws Exception {
        String raw = requestToken("secret-2");

        // The refused answer still parses for its code, while convertObject gives null instead of
        // a token.
        assertEquals(1002, HttpResponseConvertUtil.convert(raw).getCode());
        assertNull(HttpResponseConvertUtil.convertObject(AccessTokenResponse.class, raw));
    }
}
