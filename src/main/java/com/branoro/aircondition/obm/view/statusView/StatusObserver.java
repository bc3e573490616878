/*
 * Adapts a lifecycle Observer to a StatusView: each emitted value is passed to the view's react
 * method, and an instance built without a view ignores every value.
 */
package com.branoro.aircondition.obm.view.statusView;

import androidx.lifecycle.Observer;

public abstract class StatusObserver<T> implements Observer<T> {

    private StatusView mStatusView;

    public StatusObserver() {
    }

    public StatusObserver(StatusView statusView) {
        this.mStatusView = statusView;
    }

    /**
     * 新值到达时回调
     *
     * @param t 新值
     */
    @Override
    public void onChanged(T t) {
        //当回调的时候，把值交给StatusView React处理
        if (mStatusView != null) {
            mStatusView.react(t);
        }

    }
}
