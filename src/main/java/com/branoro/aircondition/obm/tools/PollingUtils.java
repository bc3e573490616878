/*
 * Schedules and cancels repeating alarms that start a given service with a given action, and sends
 * start and stop commands for the session refresh to PollingService. startPolling and stopPolling
 * build the same PendingIntent (request code 0, same class and action), which lets stopPolling
 * find and cancel the alarm that startPolling set. The session helpers do nothing when
 * isBackground reports that the app's process is not in the foreground. They swallow any exception
 * from startService.
 */
package com.branoro.aircondition.obm.tools;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.branoro.aircondition.obm.service.PollingService;
import com.branoro.fcm.PushMessageHandleHelper;
import com.branoro.util.L;

import java.util.List;

/**
 * 轮询工具类
 */
public class PollingUtils {

    public static void startPolling(Context context, int seconds, Class<?> cls, String action) {
        L.i("li_y", "start polling ------------------");
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, cls);
        i.setAction(action);
        PendingIntent pendingIntent;
        // From Android 12 a PendingIntent must declare its mutability, and FLAG_MUTABLE does that.
        // On older versions FLAG_UPDATE_CURRENT replaces the extras of an existing matching
        // intent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getService(context, 0, i,PendingIntent.FLAG_MUTABLE);
        } else {
            pendingIntent = PendingIntent.getService(context, 0, i,PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // ELAPSED_REALTIME counts from boot and does not wake the device, and the first trigger is
        // immediate. The interval is seconds * 1000 ms, so 30 gives 30000. Since Android 4.4
        // repeating alarms are inexact.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(), seconds * 1000, pendingIntent);
    }
    public static void stopPolling(Context context, Class<?> cls,String cmd) {
        L.i("li_y", "stop polling ------------------");
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent i = new Intent(context, cls);
        i.setAction(cmd);
        PendingIntent pi;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getService(context, 0, i,PendingIntent.FLAG_MUTABLE);
        } else {
            pi = PendingIntent.getService(context, 0, i,PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // Alarms are matched by intent equality (component and action, not extras) plus request
        // code, so cmd must equal the action passed to startPolling.
        manager.cancel(pi);

    }

    /**
     * 开启设备在线状态刷新session线程
     * @param context
     */
    public static void startUpdateSession(Context context) {
        if (isBackground(context)){
            return;
        }
        try {
            Intent intent = new Intent(context, PollingService.class);
            // The "Command" extra selects what PollingService does; the start and stop helpers
            // differ only in this value.
            intent.putExtra("Command", PushMessageHandleHelper.START_UPDATE_USER_SESSION);
            context.startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 停止设备在线状态刷新session线程
     * @param context
     */
    public static void stopUpdateSession(Context context){
        if (isBackground(context)){
            return;
        }
        try{
            Intent intent = new Intent(context, PollingService.class);
            intent.putExtra("Command", PushMessageHandleHelper.STOP_UPDATE_USER_SESSION);
            context.startService(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the app's own process is found with an importance other than
     * IMPORTANCE_FOREGROUND. A missing ActivityManager, a null process list or no matching entry
     * all count as foreground and give false.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager == null){
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if(appProcesses == null){
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(context.getPackageName())) {
                // Only the process named exactly like the package is checked, so the app's other
                // processes are ignored.
                if (appProcess.importance
                        != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    L.i("JUNE", "处于后台" + appProcess.processName);
                    return true;
                } else {
                    L.i("JUNE", "处于前台" + appProcess.processName);
                    return false;
                }
            }
        }
        return false;
    }
}
