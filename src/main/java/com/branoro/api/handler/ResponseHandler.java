package com.branoro.api.handler;

/**
 * Receives the raw JSON text of an app-server answer.
 */
public interface ResponseHandler {
    void DataReceive(String msg);
}
