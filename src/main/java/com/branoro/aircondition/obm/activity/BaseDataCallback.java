package com.branoro.aircondition.obm.activity;

import com.branoro.iot.sdk.openapi.common.MSmartDataCallback;

/**
 * An SDK data callback whose completed call hands its data to onSuccess; errors still arrive at
 * onError.
 */
public abstract class BaseDataCallback<T> implements MSmartDataCallback<T> {

    @Override
    public void onComplete(T data) {
        onSuccess(data);
    }

    public abstract void onSuccess(T data);
}
