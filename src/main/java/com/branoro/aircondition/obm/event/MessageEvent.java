package com.branoro.aircondition.obm.event;

/**
 * An EventBus message that carries only its code (the values of EventBusMessageList, e.g. 10010
 * when a scene was created).
 */
public class MessageEvent {

    public int msg;

    public MessageEvent(int msg) {
        this.msg = msg;
    }
}
