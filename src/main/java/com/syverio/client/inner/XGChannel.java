/*
 * Base class for a channel. It holds the UserCallBack shared with subclasses and gives defaults
 * for the channel hooks, leaving getChannelId, login and pay abstract. Most hooks do nothing or
 * return a fixed default. Among those that act, exit and logout answer through their callbacks,
 * and switchAccount routes to logout, so a subclass's logout override also covers it.
 * handleOpenCall calls a subclass method by name through reflection. setUserCallBack must run
 * before any path that reports through mUserCallBack.
 */
package com.syverio.client.inner;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.syverio.client.api.callback.AnnounceCallback;
import com.syverio.client.api.callback.ExitCallBack;
import com.syverio.client.api.callback.InviteCallback;
import com.syverio.client.api.callback.PayCallBack;
import com.syverio.client.api.callback.RequestChallengeCallback;
import com.syverio.client.api.callback.ShareCallBack;
import com.syverio.client.api.callback.ShowAchivementCallback;
import com.syverio.client.api.callback.UpdateAchivementCallback;
import com.syverio.client.api.callback.UserCallBack;
import com.syverio.client.api.callback.XGGenericCallBack;
import com.syverio.client.api.entity.AchivementInfo;
import com.syverio.client.api.entity.InviteInfo;
import com.syverio.client.api.entity.PayInfo;
import com.syverio.client.api.entity.RequestChallengeInfo;
import com.syverio.client.api.entity.RoleInfo;
import com.syverio.client.api.entity.ShareInfo;
import com.syverio.client.api.utils.XGLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class XGChannel {
	/**
	 * Null until setUserCallBack runs; subclasses call it directly, while logout here checks it
	 * for null first.
	 */
	protected UserCallBack mUserCallBack;

	public void bindAccount(Activity activity, String userData) {

	}

	/**
	 * A null exitCallBack is tolerated; otherwise it is told the channel has no exiter of its own.
	 */
	public void exit(Activity activity, ExitCallBack exitCallBack, String userData) {
		if (exitCallBack != null) {
			exitCallBack.onNoChannelExiter();
		}
	}

	public void invite(InviteInfo info, InviteCallback inviteCallback){

	}



	public void fbLogEvent(String event, String params){

	}

    public void fbLogPurchase(double price, String currency){

    }



    public void fbLoggerLevel(int level, String extra){

    }

    public void fbLoggerTutorial(String extra){

    }

	public abstract String getChannelId();

	public UserCallBack getUserCallBack() {
		return mUserCallBack;
	}

	public int getUserState() {
		return 0;
	}

	// Invokes a declared method by name, choosing the arguments by its parameter count.
	public Object handleOpenCall(String methodName, Object param, XGGenericCallBack callBack, String expands) {
		Object returnObj = null;

		// The method name at stack index 1 is compared with methodName, and a match returns null
		// before any lookup.
		String callMethodName = Thread.currentThread().getStackTrace()[1].getMethodName();
		if (callMethodName.equals(methodName)) {
			XGLog.e("Are U OK?");
			return null;
		}

		// getDeclaredMethods on the runtime class sees only methods the concrete subclass itself
		// declares, not those it inherits from XGChannel. Their order is not fixed, so among
		// overloads the first one reached that succeeds wins.
		Method[] methods = getClass().getDeclaredMethods();
		for (Method method : methods) {
			if (method.getName().equals(methodName)) {
				// Arguments go by position: a method with 0 parameters gets none, 1 gets param,
				// and 3 get param, callBack and expands; other counts are skipped. For
				// XGChannelImpl, "login" takes two parameters, so nothing runs and null is
				// returned; "getChannelId" takes none and returns "oinkey".
				int paramCnt = method.getParameterTypes().length;
				try {
					if (0 == paramCnt) {
						returnObj = method.invoke(XGChannel.this);
						break;
					} else if (1 == paramCnt) {
						returnObj = method.invoke(XGChannel.this, param);
						break;
					} else if (3 == paramCnt) {
						returnObj = method.invoke(XGChannel.this, param, callBack, expands);
						break;
					} else {
						continue;
					}
				} catch (IllegalAccessException e) {
					XGLog.e("open call error:" + methodName, e);
				} catch (IllegalArgumentException e) {
					XGLog.e("open call error:" + methodName, e);
				} catch (InvocationTargetException e) {
					XGLog.e("open call error:" + methodName, e);
				}
			}
		}
		XGLog.i("end to open call");

		// This is the invoked method's result, or null for a void method or when nothing was
		// invoked.
		return returnObj;
	}

	/**
	 * Reports false for every name unless a subclass overrides it.
	 */
	public boolean isMethodSupported(String methodName){
		return false;
	}

	public abstract void login(Activity activity, String userData);

	/**
	 * Reports success with code 200 and an empty message without calling any SDK.
	 */
	public void logout(Activity activity, String userData) {
		if (mUserCallBack != null) {
			mUserCallBack.onLogoutFinish(200, "");
		}
	}

	public abstract void pay(Activity activity, PayInfo payInfo, PayCallBack payCallBack);

	
	public void openUserCenter(Activity activity, String userData) {
	}

	public void openAnnounce(Activity activity, AnnounceCallback announceCallback, String userData) {
		
	}

	public void requestChallenge(RequestChallengeInfo requestChallengeInfo, RequestChallengeCallback requestChallengeCallback)
	{
		
	}

	public void updateAchivement(AchivementInfo achivementInfo, UpdateAchivementCallback updateAchivementCallback){

	}

	public void showAchivement(ShowAchivementCallback showAchivementCallback, String userData){

	}

	public void releaseResource(Activity activity, String userData){

	}


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data){

    }

    public boolean onActivityResultWithPropagationStopRet(Activity activity, int requestCode, int resultCode, Intent data){
        return false;
    }

    public void onApplicationAttachBaseContext(Context context){

	}



	public void onApplicationCreate(Context context){

	}

	public void onApplicationTerminate(Context context){

	}

    public void onCocos2dxRendererDrawFrame(){
    }


    public void onCocos2dxRendererSurfaceChanged(){
    }

    public void onCocos2dxRendererSurfaceCreate(int width, int height){
    }

    public void onBackPressed(Activity activity){
	}


    public void onConfigurationChanged(Activity activity, Configuration newConfig){

	}

	public void onCreate(Activity activity) {

	}

	/**
	 * XGChannelImpl overrides only this Bundle overload, so the single-argument onCreate stays
	 * empty there.
	 */
	public void onCreate(Activity activity, Bundle savedInstanceState){

	}

	public void onCreateRole(RoleInfo roleinfo) {

	}



	public void onDestroy(Activity activity) {

	}

	public void onEnterGame(RoleInfo roleinfo) {

	}

	/**
	 * Returning false leaves the key event unhandled by the channel.
	 */
	public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event){
		return false;
	}



	public void onNewIntent(Activity activity, Intent intent){

	}

	public void onPause(Activity activity) {

	}



	public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults){
	}

	public void onRestart(Activity activity){

	}

	public void onResume(Activity activity) {

	}

	public void onRoleLevelup(RoleInfo roleinfo) {

	}

	public void onSaveInstanceState(Activity activity, Bundle outState){

	}



	public void onStart(Activity activity) {

	}

	public void onStop(Activity activity) {

	}

	/**
	 * The default reports false; XGChannelImpl returns true after handing the share to Oinkey.
	 */
	public boolean share(Activity activity, ShareInfo info, ShareCallBack shareCallBack) {
		return false;
	}

	/**
	 * Replaces any earlier callback; channels report init, login and logout results through it.
	 */
	public void setUserCallBack(UserCallBack userCallBack) {
		mUserCallBack = userCallBack;
	}

	/**
	 * Delegates to logout, so a subclass's logout override also decides how a switch behaves
	 * unless switchAccount itself is overridden, as XGChannelImpl does.
	 */
	public void switchAccount(Activity activity, String userData){
		logout(activity, userData);
	}
}
