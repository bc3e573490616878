package com.branoro.aircondition.obm.security.event;

/**
 * Outcome of exporting the user's personal information: code 0 on success, the server's code and
 * message otherwise (-1 for a local or transport failure).
 */
public class ExportProfileEvent {

    private final int code;
    private final String msg;

    public ExportProfileEvent(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
