package com.branoro.aircondition.obm.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * One scan of the Wi-Fi networks around, through WifiManager. The listener hears once, on the
 * main thread: the networks found, NO_WIFI_FOUND when there are none, or SEARCH_WIFI_TIMEOUT
 * when no scan result comes within SEARCH_TIMEOUT ms.
 */
public class WifiSearcher {

    private static final long SEARCH_TIMEOUT = 10000;

    public enum ErrorType {
        SEARCH_WIFI_TIMEOUT,
        NO_WIFI_FOUND
    }

    public interface SearchWifiListener {
        void onSearchWifiFailed(ErrorType error);

        void onSearchWifiSuccess(List<ScanResult> scanResults);
    }

    private final Context mContext;
    private final SearchWifiListener mListener;
    private final WifiManager mWifiManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDone;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            deliver(mWifiManager.getScanResults());
        }
    };

    private final Runnable mTimeout = new Runnable() {
        @Override
        public void run() {
            if (finish()) {
                mListener.onSearchWifiFailed(ErrorType.SEARCH_WIFI_TIMEOUT);
            }
        }
    };

    public WifiSearcher(Context context, SearchWifiListener listener) {
        mContext = context.getApplicationContext();
        mListener = listener;
        mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Starts the scan. When the system refuses a new scan (it limits how often apps scan), the
     * results of its last scan are given at once.
     */
    public void search() {
        mContext.registerReceiver(mReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        mHandler.postDelayed(mTimeout, SEARCH_TIMEOUT);
        if (!mWifiManager.startScan()) {
            deliver(mWifiManager.getScanResults());
        }
    }

    private void deliver(List<ScanResult> results) {
        if (!finish()) {
            return;
        }
        if (results == null || results.isEmpty()) {
            mListener.onSearchWifiFailed(ErrorType.NO_WIFI_FOUND);
        } else {
            mListener.onSearchWifiSuccess(results);
        }
    }

    /** False when the search has already ended. */
    private boolean finish() {
        if (mDone) {
            return false;
        }
        mDone = true;
        mHandler.removeCallbacks(mTimeout);
        mContext.unregisterReceiver(mReceiver);
        return true;
    }
}
