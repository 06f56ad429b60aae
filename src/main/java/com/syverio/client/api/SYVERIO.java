/*
 * Process-wide front that forwards the engine's calls to the one XGChannel it holds. getInstance
 * creates the single object on first use under the class lock. setChannel must run before any
 * forwarding call, because each of them dereferences channel and throws NullPointerException while
 * it is null. Push messages are only logged and never reach the channel.
 */
package com.syverio.client.api;

import android.app.Activity;

import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.PushInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.inner.XGChannel;

/**
 * The engine's way to the channel: XGUnityActivity sets the channel, the engine calls the rest.
 */
public class SYVERIO {
	/**
	 * Created lazily by getInstance and never replaced after that.
	 */
	private static SYVERIO instance;
	/**
	 * Replaced on each setChannel call, so later calls go to the newest channel.
	 */
	private XGChannel channel;

	private SYVERIO() {
	}

	/**
	 * The lock keeps two threads that call first at the same moment from creating two instances.
	 */
	public static synchronized SYVERIO getInstance() {
		if (instance == null) {
			instance = new SYVERIO();
		}
		return instance;
	}

	public void setChannel(XGChannel channel) {
		this.channel = channel;
	}

	public String getChannelId() {
		return channel.getChannelId();
	}

	public void login(Activity activity, String userData) {
		channel.login(activity, userData);
	}

	public void logout(Activity activity, String userData) {
		channel.logout(activity, userData);
	}

	public void switchAccount(Activity activity, String userData) {
		channel.switchAccount(activity, userData);
	}

	public void openUserCenter(Activity activity, String userData) {
		channel.openUserCenter(activity, userData);
	}

	public boolean share(Activity activity, ShareInfo info, ShareCallBack shareCallBack) {
		return channel.share(activity, info, shareCallBack);
	}

	public void exit(Activity activity, ExitCallBack exitCallBack, String userData) {
		channel.exit(activity, exitCallBack, userData);
	}

	public void onCreateRole(RoleInfo roleInfo) {
		channel.onCreateRole(roleInfo);
	}

	public void onEnterGame(RoleInfo roleInfo) {
		channel.onEnterGame(roleInfo);
	}

	public void onRoleLevelup(RoleInfo roleInfo) {
		channel.onRoleLevelup(roleInfo);
	}

	/**
	 * Returns whatever the channel returns; the method name and the expands text pass through
	 * unchanged.
	 */
	public Object handleOpenCall(String methodName, Object param, XGGenericCallBack callBack, String expands) {
		return channel.handleOpenCall(methodName, param, callBack, expands);
	}

	public void onPushMessage(PushInfo pushInfo) {
		// PushInfo has no toString of its own, so the log shows Object's default class-and-hash
		// text.
		XGLog.i("receive push message: " + pushInfo);
	}
}
