// Stand-in for the maker's helper SDK (com.branoro.ac.meisdk, not served): the listener that
// App passes to MideaMeiSDK.initMeiSDK, with the callbacks App implements.
package com.branoro.ac.meisdk.common;

import android.content.Context;
import android.graphics.Bitmap;

public interface MeiSDKListener {

    void onShareClicked(String type, String title, String content, String url, Bitmap contentBitmap, Context context);

    void onAlarmReceive(Context context, String alarmJSONString);

    void onSpecialUrlClicked(Context context, String url);

    void onUnreadNotificationCountChanged(int unreadNotificationCount);

    void onCustomServiceClicked(Context context);
}
