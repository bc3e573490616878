package com.branoro.aircondition.obm;

import com.branoro.aircondition.obm.review.BoxHelper;
import com.branoro.aircondition.obm.review.OperationRecord;
import com.branoro.api.MSmartSDKHelper;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import java.lang.reflect.Field;

/**
 * Gives each test the static state that a new process of the app starts with. Robolectric makes
 * a new App for each test in one class loader, so without this the Apps of earlier tests would
 * still hear every EventBus event, the cloud session of the last test would still be logged in,
 * and the cached ObjectBox record would be the last test's.
 */
public class NewProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        try {
            Field defaultBus = EventBus.class.getDeclaredField("defaultInstance");
            defaultBus.setAccessible(true);
            defaultBus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        MSmartSDKHelper.getUserManager().logout();
        BoxHelper.latestVersion = new OperationRecord();
    }
}
