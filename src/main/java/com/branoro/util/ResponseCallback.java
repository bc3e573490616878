package com.branoro.util;

/**
 * Answer of a JSON post made through IHandler.
 */
public interface ResponseCallback {
    void receiveMessage(String message);

    void onError(String error);
}
