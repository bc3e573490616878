package com.branoro.aircondition.obm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.Process;

import com.branoro.util.L;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the app's own log: bound by App for the life of the process, it writes the log lines of
 * this process (logcat) to files/log/app.log, replacing the file of the run before. Where the
 * system has no logcat the service only says so in the log.
 */
public class LogDumpService extends Service {

    private static final String TAG = "LogDumpService";

    private final IBinder mBinder = new Binder();
    private java.lang.Process mLogcat;

    @Override
    public void onCreate() {
        super.onCreate();
        File dir = new File(getFilesDir(), "log");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            L.e(TAG, "cannot create " + dir);
            return;
        }
        File file = new File(dir, "app.log");
        try {
            mLogcat = new ProcessBuilder("logcat", "-v", "time", "--pid=" + Process.myPid(),
                    "-f", file.getAbsolutePath())
                    .redirectErrorStream(true)
                    .start();
        } catch (IOException e) {
            L.e(TAG, "no logcat: " + e.getMessage());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        if (mLogcat != null) {
            mLogcat.destroy();
            mLogcat = null;
        }
        super.onDestroy();
    }
}
