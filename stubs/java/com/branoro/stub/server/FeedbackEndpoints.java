// Stand-in for the app server's feedback service and image upload (ServerPath.URL_FEEDBACK and
// URL_UPLOAD_IMAGE_*), served by StubServer.
package com.branoro.stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.branoro.stub.server.StubServer.Call;
import com.branoro.stub.server.StubServer.Reply;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The feedback service: a picture is uploaded first (multipart field "file", a JPEG or PNG) and
 * gets its address on the server; a feedback names its pictures by those addresses. A feedback
 * needs the user, a description and a rating from 1 to 5, and is refused when it names a picture
 * that was not uploaded.
 */
class FeedbackEndpoints {

    private static final String UPLOAD_PATH = "/upload/image";

    private final StubServer server;
    /** Address -> the uploaded picture. */
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicLong nextImage = new AtomicLong(1);
    private final List<JSONObject> feedback = Collections.synchronizedList(new ArrayList<>());

    private FeedbackEndpoints(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        FeedbackEndpoints service = new FeedbackEndpoints(server);
        server.on(UPLOAD_PATH, service::upload);
        server.on("/orac-appmsg/v1/client/feedback/add", service::add);
    }

    private Reply upload(Call call) {
        byte[] file = filePart(call);
        if (file == null || !isPicture(file)) {
            return AppServerEndpoints.fail("1", "a JPEG or PNG picture in field \"file\" needed");
        }
        String url = server.base() + UPLOAD_PATH + "/" + nextImage.getAndIncrement();
        images.put(url, file);
        JSONObject result = new JSONObject();
        result.put("url", url);
        result.put("size", file.length);
        return AppServerEndpoints.ok(result);
    }

    private Reply add(Call call) {
        JSONObject posted = call.json();
        String description = posted.getString("userDescription");
        double rating = posted.getDoubleValue("rating");
        if (posted.getString("userId") == null || description == null || description.trim().isEmpty()
                || rating < 1 || rating > 5) {
            return AppServerEndpoints.fail("1", "userId, userDescription and rating (1 to 5) needed");
        }
        JSONArray pictures = posted.getJSONArray("images");
        if (pictures != null) {
            for (Object url : pictures) {
                if (!images.containsKey(String.valueOf(url))) {
                    return AppServerEndpoints.fail("1", "picture not uploaded: " + url);
                }
            }
        }
        feedback.add(posted);
        JSONObject result = new JSONObject();
        result.put("feedbackId", feedback.size());
        return AppServerEndpoints.ok(result);
    }

    /** The content of the multipart part named "file", or null. */
    private static byte[] filePart(Call call) {
        String type = call.header("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return null;
        }
        String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
        // ISO-8859-1 keeps one char per byte, so positions in the text are positions in the body.
        String body = new String(call.bytes, StandardCharsets.ISO_8859_1);
        for (int start = body.indexOf(boundary); start >= 0; ) {
            int next = body.indexOf("\r\n" + boundary, start + boundary.length());
            if (next < 0) {
                return null;
            }
            int headersEnd = body.indexOf("\r\n\r\n", start);
            if (headersEnd > 0 && headersEnd < next
                    && body.substring(start, headersEnd).contains("name=\"file\"")) {
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(call.bytes, headersEnd + 4, content, 0, content.length);
                return content;
            }
            start = next + 2;
        }
        return null;
    }

    private static boolean isPicture(byte[] file) {
        boolean jpeg = file.length > 2 && (file[0] & 0xFF) == 0xFF && (file[1] & 0xFF) == 0xD8;
        boolean png = file.length > 4 && (file[0] & 0xFF) == 0x89 && file[1] == 'P' && file[2] == 'N'
                && file[3] == 'G';
        return jpeg || png;
    }
}
