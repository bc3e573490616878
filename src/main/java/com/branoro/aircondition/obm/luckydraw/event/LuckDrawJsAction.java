/*
 * Turns a web page's JavaScript call into an app event: gotoLuckyDraw posts JumpToLuckDrawEvent
 * tagged ELEB22 when the URL contains the fixed promo path, and an untagged one otherwise.
 */
package com.branoro.aircondition.obm.luckydraw.event;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import org.greenrobot.eventbus.EventBus;

public class LuckDrawJsAction {

    @JavascriptInterface
    public void gotoLuckyDraw(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("promo.example/projects/app_eleb22")){
            EventBus.getDefault().post(new JumpToLuckDrawEvent("ELEB22"));
        }else{
            EventBus.getDefault().post(new JumpToLuckDrawEvent());
        }
    }
}
