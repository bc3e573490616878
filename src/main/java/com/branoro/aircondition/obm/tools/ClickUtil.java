/*
 * Debounces clicks using static state shared by all callers. A click counts as repeated when it
 * has the same button id as the last accepted click and comes less than diff milliseconds after
 * it.
 */
package com.branoro.aircondition.obm.tools;

/**
 * 点击间隔的工具类
 *
 */
public class ClickUtil {

    private static int lastButtonId = -1;
    private static long lastClickTime;
    //默认间隔控制时间，单位毫秒
    private static long DIFF = 1000;

    /**
     * 判断两次点击的间隔，如果小于1000，认为是多次无效点击
     *
     * @return true 控制点击，返回true
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(-1, DIFF);
    }

    public static boolean isFastDoubleClick(long diff) {
        return isFastDoubleClick(-1, diff);
    }

    public static boolean isFastDoubleClick(int buttonId) {
        return isFastDoubleClick(buttonId, DIFF);
    }

    /**
     * 判断两次点击的间隔，如果小于diff，认为是多次无效点击
     */
    public static boolean isFastDoubleClick(int buttonId, long diff) {
        long time = System.currentTimeMillis();
        long timeD = lastClickTime;
        // Rejected clicks leave lastClickTime unchanged, so the window runs from the last accepted
        // click: accept at t, reject at t+600, accept at t+1100 with the default 1000.
        if (lastButtonId == buttonId && timeD > 0 && time - timeD < diff) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }

}
