/*
 * Gives the first and last login buttons a full row in the two-column landscape grid, and every
 * other item one column.
 */
package com.zenbevo.login.pages.loginpage;

import android.support.v7.widget.GridLayoutManager;

/**
 * @class LoginSpanSizeLookup
 * @description 登录列表项SpanSize类
 */
final class LoginSpanSizeLookup extends GridLayoutManager.SpanSizeLookup
{
	final LoginPageActivity activity;

	LoginSpanSizeLookup(LoginPageActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public int getSpanSize(int position)
	{
		// In portrait every item takes 1 span of the single column. In landscape with 5 items,
		// positions 0 and 4 take both spans and positions 1–3 take one each.
		return activity.isPortrait() || (position != 0 && position != activity.adapter.getItemCount() - 1) ? 1 : 2;
	}
}
