/*
 * Receives broadcasts and posts a NetAvailableEvent on the default EventBus only when
 * NetworkHelper reports the network available, so broadcasts that arrive while offline are
 * dropped.
 */
package com.branoro.aircondition.obm.recevier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.branoro.aircondition.obm.event.NetAvailableEvent;
import com.branoro.aircondition.obm.tools.NetworkHelper;

import org.greenrobot.eventbus.EventBus;

public class NetworkStatusReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (NetworkHelper.isAvailable(context)) {
            EventBus.getDefault().post(new NetAvailableEvent());
        }
    }
}
