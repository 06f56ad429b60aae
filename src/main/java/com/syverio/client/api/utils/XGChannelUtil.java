/*
 * Reads the loginPlanId setting through XGInfo; it is "" when absent.
 */
package com.syverio.client.api.utils;

public class XGChannelUtil {
	private static final String LOGIN_PLAN_ID = "loginPlanId";

	public static String getLoginPlanId() {
		return XGInfo.getValue(LOGIN_PLAN_ID);
	}
}
