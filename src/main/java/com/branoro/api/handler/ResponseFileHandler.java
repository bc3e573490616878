package com.branoro.api.handler;

/**
 * Answer of a multipart (file) post: the body text, an error text, and upload progress.
 */
public interface ResponseFileHandler {
    void onSuccess(String response);

    void onError(String error);

    void onProgress(long bytesWritten, long totalSize, int percent);
}
