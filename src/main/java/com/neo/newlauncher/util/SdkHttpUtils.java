package com.neo.newlauncher.util;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求类
 */
public class SdkHttpUtils {
	/**
	 * 网络请求——POST
	 * @param params
	 * @param callback
	 */
	public static void post(RequestParams params,Callback.CommonCallback<String> callback) {
		x.http().post(params, callback);
	}
	/**
	 * 网络请求——GET
	 * @param params
	 * @param callback
	 */
	public static void get(RequestParams params,Callback.CommonCallback<String> callback) {
		x.http().get(params,callback);
	}
}
