package com.branoro.ac.oversea.common;

import com.branoro.ac.oversea.beans.ResultModel;

/**
 * Outcome of an app-server request, keyed by the url (path) it was sent to.
 */
public interface HttpCallBack {
    void onSucceed(String url, ResultModel resultModel);

    void onFailure(String url, ResultModel resultModel);

    void onError(String url, Exception exception);
}
