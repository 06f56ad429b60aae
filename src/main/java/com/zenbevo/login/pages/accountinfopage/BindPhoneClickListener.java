package com.zenbevo.login.pages.accountinfopage;

import android.view.View;

import com.zenbevo.login.span.BaseClickListener;

/**
 * The phone row: binds a phone when none is bound, otherwise unbinds it.
 */
final class BindPhoneClickListener extends BaseClickListener {
    final AccountInfoActivity activity;

    BindPhoneClickListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onViewClick(View view) {
        if (activity.accountData != null) {
            activity.toggleBindPhone(activity.phoneNotBound);
        }
    }
}
