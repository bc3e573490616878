package com.branoro.aircondition.obm.tools;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Registry of open screens by name (the callers use the simple class name), so that a later step
 * can close the screens of a flow, e.g. the network set-up steps.
 */
public class ActivityUtils {

    private static ActivityUtils instance;

    private final Map<String, Activity> activities = new HashMap<>();

    private ActivityUtils() {
    }

    public static synchronized ActivityUtils getInstance() {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        return instance;
    }

    /**
     * A second screen under the same name replaces the first in the registry.
     */
    public void addActivity(String name, Activity activity) {
        activities.put(name, activity);
    }

    /**
     * Closes the screen registered under name, if any, and forgets it.
     */
    public void delActivity(String name) {
        Activity activity = activities.remove(name);
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }
}
