package com.branoro.event;

/**
 * Posted on the EventBus to have a log line reported; App forwards it to LogReportHelper.
 */
public class ReportEvent {
    private final String pathAction;
    private final String msg;

    public ReportEvent(String pathAction, String msg) {
        this.pathAction = pathAction;
        this.msg = msg;
    }

    public String getPathAction() {
        return pathAction;
    }

    public String getMsg() {
        return msg;
    }
}
