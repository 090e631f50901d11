/*
 * Keeps a server token current each time the task runs. It reads the saved token from preferences
 * and, if one exists, sends a heartbeat request whose reply may carry a replacement token. If no
 * token is saved, or the heartbeat reply is not code 0 with a non-empty token, it falls back to a
 * login request that uses the saved username and the device MAC address. Both paths store the
 * returned token under the same preference key, so the next run sends it. Replies arrive in
 * callbacks after run() has already returned.
 */
package com.neo.newlauncher.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.neo.newlauncher.bean.LoginRes;

import java.util.TimerTask;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class LoginTask extends TimerTask{
	
	/**
	 * Used for preference reads and writes and the MAC lookup, including inside the request
	 * callbacks.
	 */
	private Context mContext;

	public LoginTask(Context context) {
		this.mContext = context;
	}

	@Override
	public void run() {
		
		getToken();
		
	}
	
	/**
	 * 请求心跳 更新token
	 */
	private void getToken() {
		String token = SPUtil.getString(mContext, NetConstants.token);
		if (TextUtils.isEmpty(token)) {
			login();
			Log.e("liux", "token null");
		} else {
			RequestParams params = new RequestParams(NetConstants.HOSTURL + "/api/app/2.0/heartbeat");
			params.addQueryStringParameter("token", token);
			Log.e("liux", "请求心跳heartbeat");
			SdkHttpUtils.get(params, new Callback.CommonCallback<String>() {
						@Override
						public void onSuccess(String result) {
							LoginRes loginRes = new Gson().fromJson(result, LoginRes.class);
							// Success needs both code 0 and a non-empty token. A code-0 reply with
							// an empty token also falls through to a full login.
							if (loginRes.getCode() == 0 && !TextUtils.isEmpty(loginRes.getToken())) {
								SPUtil.put(mContext, NetConstants.token, loginRes.getToken());
								Log.e("liux", "token 更新成功");
							} else {
								login();
							}
						}
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {

						}

						@Override
						public void onFinished() {

						}
					});
		}
	}
	
	/**
	 * 登录
	 */
	private void login() {
		String username = SPUtil.getString(mContext, NetConstants.username);
		// With no saved username, no request is sent and the token stays unset until a username is
		// stored.
		if (TextUtils.isEmpty(username)) {
			Log.e("liux", "username null");
		} else {
			RequestParams params = new RequestParams(NetConstants.HOSTURL + "/api/app/2.0/userlogin");
			params.addQueryStringParameter("username", username);
			params.addQueryStringParameter("mac_address", Utils.getMacAddressPure(mContext));
			SdkHttpUtils.get(params, new Callback.CommonCallback<String>() {
						@Override
						public void onSuccess(String result) {
							LoginRes loginRes = new Gson().fromJson(result, LoginRes.class);
							// The login path has no fallback, so a rejected login leaves the
							// stored token unchanged.
							if (loginRes.getCode() == 0 && !TextUtils.isEmpty(loginRes.getToken())) {
								SPUtil.put(mContext, NetConstants.token, loginRes.getToken());
								Log.e("liux", "登录成功");
							}
						}
						@Override
						public void onError(Throwable ex, boolean isOnCallback) {
						}

						@Override
						public void onCancelled(Callback.CancelledException cex) {

						}

						@Override
						public void onFinished() {

						}
					});
		}
	}

}
