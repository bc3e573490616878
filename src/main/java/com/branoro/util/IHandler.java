package com.branoro.util;

import com.loopj.android.http.RequestParams;
import com.branoro.api.handler.ResponseFileHandler;

import cz.msebera.android.httpclient.Header;

/**
 * POST contract. The JSON overloads answer through ResponseCallback, and the RequestParams
 * overload answers through ResponseFileHandler.
 */
public interface IHandler {
	/**
	 * 发送post请求
	 * @param url 接口地址
	 * @param json 数据及参数
	 * @param callback 回调
	 */
	void post(String url, String json, ResponseCallback callback);
	void post(String url, Header[] headers,String json,ResponseCallback callback);
	void post(String url,final RequestParams json, final ResponseFileHandler callback);
}
