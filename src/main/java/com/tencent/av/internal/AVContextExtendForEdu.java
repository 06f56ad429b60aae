/*
 * Wraps native calls that act on the AVContext supplied by the parent class. Every public method
 * first reads getContext() and, when it is null, returns a neutral value without touching native
 * code: an empty string, 0, or nothing for setters. Otherwise it passes the context and its
 * arguments straight to the matching native method.
 */
package com.tencent.av.internal;

import com.tencent.av.sdk.AVContext;

public class AVContextExtendForEdu extends AVContextExtend {
	public String getLogPath() {
		if (getContext()==null) {
			return "";
		}
		return getLogPathNative(getContext());
	}
	native String getLogPathNative(AVContext context);
	
	/**
	 * With no context this returns 0, the same value native code may return, so a 0 alone does not
	 * show whether a context existed.
	 */
	public int getLastEnterServerErrorCode() {
		if (getContext()==null) {
			return 0;
		}
		return getLastEnterServerErrorCodeNative(getContext());
	}
	native int getLastEnterServerErrorCodeNative(AVContext context);
	
	public String getLastEnterServerRetMessage() {
		if (getContext()==null) {
			return "";
		}
		return getLastEnterServerRetMessageNative(getContext());
	}
	native String getLastEnterServerRetMessageNative(AVContext context);

	public void setExtraData(byte[] extradata) {
		if (getContext()==null) {
			return;
		}
		setExtraDataNative(getContext(), extradata);
	}
		  

    native void setExtraDataNative(AVContext context, byte[] extradata);	
    
    
    public void setBussType(int buss) {
		if (getContext()==null) {
			return;
		}
		setBussTypeNative(getContext(), buss);
    }    
    native void setBussTypeNative(AVContext context, int buss);
    
    
    public void setAuthType(int auth) {
		if (getContext()==null) {
			return;
		}
		setAuthTypeNative(getContext(), auth);
    }    
    native void setAuthTypeNative(AVContext context, int auth);
}
