package com.branoro.aircondition.obm.tools;

/**
 * Start state of the process: -1 until the launcher screen has run (App then moves it to 2).
 * A process restarted by the system on another screen still reads -1.
 */
public class AppStatusManager {

    private static AppStatusManager instance;

    public int appStatus = -1;

    private AppStatusManager() {
    }

    public static synchronized AppStatusManager getInstance() {
        if (instance == null) {
            instance = new AppStatusManager();
        }
        return instance;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
