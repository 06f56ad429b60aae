package com.syverio.client.core.service;

import com.syverio.client.api.utils.XGHelpUtils;
import com.syverio.client.api.utils.XGLog;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the auth info handed to the game with a login: a signed query string that the game's
 * server checks with the app key.
 */
public class AuthService {

	public static String authInfo(String channelId, String planId, String uid, String mid, String ext) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		XGHelpUtils.addParam(params, "channelId", channelId);
		XGHelpUtils.addParam(params, "planId", planId);
		XGHelpUtils.addParam(params, "uid", uid);
		XGHelpUtils.addParam(params, "mid", mid);
		XGHelpUtils.addParam(params, "ext", ext);
		try {
			return XGHelpUtils.generateSignRequestContent(params);
		} catch (Exception e) {
			XGLog.e("build auth info error", e);
			return "";
		}
	}
}
