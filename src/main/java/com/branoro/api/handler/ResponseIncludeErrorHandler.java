package com.branoro.api.handler;

/**
 * A ResponseHandler that is also told when the request fails (network error, non-JSON answer).
 */
public interface ResponseIncludeErrorHandler extends ResponseHandler {
    void onError(String error);
}
