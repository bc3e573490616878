package com.branoro.aircondition.obm.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Running work later, on the main thread or on RxJava's IO threads.
 */
public class RxSchedulerHelper {

    /** RxJava's main-thread scheduler: each task is posted to the main Looper. */
    private static final Scheduler MAIN_THREAD =
            Schedulers.from(task -> new Handler(Looper.getMainLooper()).post(task));

    /**
     * Runs the task on the main thread after delayMillis ms.
     */
    public static Disposable runOnUIThreadDelay(Runnable task, long delayMillis) {
        return MAIN_THREAD.scheduleDirect(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Runs the task on an IO thread after delayMillis ms.
     */
    public static Disposable runOnIOThreadDelay(Runnable task, long delayMillis) {
        return Schedulers.io().scheduleDirect(task, delayMillis, TimeUnit.MILLISECONDS);
    }
}
