/*
 * Shows toasts built from the layout_toast view, with the text placed in its tvMsg field.
 * showToast adds throttling through two static fields shared by all callers: the last message
 * passed in and the time a toast was last actually shown.
 */
package com.branoro.ac.oversea.tools;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.branoro.ac.oversea.R;

/**
 * 
 * 统一样式Toast
 *
 */
public class ToastUtil {
	private static long time;
	private static String oldMsg;

	/**
	 * 同一消息间隔20秒再弹
	 *
	 * @param context
	 * @param msg
	 * @param duration
	 */
	public static void showToast(Context context, String msg, int duration) {

		// Throttle example: "A" at 0 s shows, "A" at 15 s is dropped, and "A" at 25 s shows. A
		// different message in between resets the check, because oldMsg always takes the latest
		// text while time moves only when a toast appears.
		if (!msg.equals(oldMsg)) { // 当显示的内容不一样时，即断定为不是同一个Toast
			createToast(context, msg, duration);
			time = System.currentTimeMillis();
		} else {
			if (System.currentTimeMillis() - time > 20000) { // 显示内容一样，并且间隔大于20秒，才显示
				createToast(context, msg, duration);
				time = System.currentTimeMillis();
			}
		}
		oldMsg = msg;
	}
	/**
	 * Skips the throttle, so every call shows a toast.
	 */
	public static void show(Context context, String msg, int duration){
		createToast(context,msg,duration);
	}

	/**
	 * 默认时间的Toast
	 *
	 * @param context
	 * @param msg
	 */
	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	/**
	 * 根据ID创建Toast
	 *
	 * @param context
	 * @param id
	 */
	public static void show(Context context, int id) {
		show(context, id, Toast.LENGTH_SHORT);
	}

	/**
	 * 根据ID创建Toast
	 *
	 * @param context
	 * @param id
	 * @param duration
	 */
	public static void show(Context context, int id, int duration) {
		String msg = context.getString(id);
		show(context, msg, duration);
	}

	private static void createToast(Context context, String msg, int duration) {
		Toast toast;
		View view = LayoutInflater.from(context).inflate(R.layout.layout_toast,
				null);
		toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		TextView mMsg = (TextView) view.findViewById(R.id.tvMsg);
		mMsg.setText(msg);
		toast.setDuration(duration);
		toast.show();
	}
}
