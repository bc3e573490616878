package com.branoro.aircondition.obm.luckydraw.event;

/**
 * The ELEB activity the user may join: its id, page and the user's token for it. All three
 * are null when there is no such activity, which hides its entry.
 */
public class ElebActivityEvent {

    private final String uuid;
    private final String url;
    private final String token;

    public ElebActivityEvent(String uuid, String url, String token) {
        this.uuid = uuid;
        this.url = url;
        this.token = token;
    }

    public String getUuid() {
        return uuid;
    }

    public String getUrl() {
        return url;
    }

    public String getToken() {
        return token;
    }
}
