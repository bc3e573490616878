package com.branoro.aircondition.obm.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Helper that MusicService binds so that it can go foreground without leaving a notification:
 * both services go foreground with the same notification id, then this one stops foreground and
 * takes the notification away. It does nothing else.
 */
public class NotificationRemovedHelpService extends Service {

    private final LocalBinder mBinder = new LocalBinder();

    public class LocalBinder extends Binder {
        public NotificationRemovedHelpService getService() {
            return NotificationRemovedHelpService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
