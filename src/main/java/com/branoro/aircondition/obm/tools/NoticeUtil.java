/*
 * Builds and posts a status-bar notification from a title and a body text, using the app icon as
 * both the small and large icon and an expandable big-text layout. The one-argument overload
 * passes an empty title, so no title is set. On Android O and later a channel named after the app
 * is created, and the builder is bound to the package-name channel id, which replaces the "11"
 * given to the constructor. Any exception is printed and swallowed, so callers get no failure
 * signal.
 */
package com.branoro.aircondition.obm.tools;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.branoro.aircondition.obm.R;

import java.util.UUID;

/**
 * 通知栏消息提供的工具
 */
public class NoticeUtil {
    
    /**
     * 发送通知
     */
    public static void sendNotification(Context ctx, String contentText) {
        sendNotification(ctx, "", contentText);
    }
    
    /**
     * 发送通知
     */
    public static void sendNotification(Context ctx, String title, String contentText) {
        if (ctx == null) {
            return;
        }
        try {
            NotificationManager notificationManager =
                    (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notif;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, "11");
            builder.setTicker("");
            // A null or empty title is skipped, so the notification shows only the text.
            if (!TextUtils.isEmpty(title)){
                builder.setContentTitle(title);
            }
            builder.setContentText(contentText);
            builder.setAutoCancel(true);
            builder.setWhen(System.currentTimeMillis());
            builder.setSmallIcon(R.drawable.app_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.app_icon));
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                if (!TextUtils.isEmpty(title)) {
                    bigTextStyle.setBigContentTitle(title);
                }
                bigTextStyle.setSummaryText(contentText);
                bigTextStyle.bigText(contentText);
                builder.setStyle(bigTextStyle);
            }

            // Android O and later require a channel; its id is the package name, so every
            // notification from this method shares one channel.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(ctx.getPackageName(), ctx.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
            builder.setChannelId(ctx.getPackageName());

            notif = builder.build();
            // A new random id on each call means each notification is added next to earlier ones
            // instead of replacing them, all under the fixed tag "NoticeUtil".
            notificationManager.notify("NoticeUtil", UUID.randomUUID().hashCode(), notif);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
