package com.syverio.client.api.callback;

/**
 * The engine's user callback: the channel reports init, login and logout results here.
 */
public interface UserCallBack {
	void onInitSuccess(int code, String msg, String channelCode);

	void onLoginSuccess(int code, String authInfo);

	void onLogoutFinish(int code, String msg);
}
