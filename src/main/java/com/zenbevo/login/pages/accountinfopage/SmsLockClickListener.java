package com.zenbevo.login.pages.accountinfopage;

import android.view.View;

import com.zenbevo.login.span.BaseClickListener;

/**
 * The SMS lock switch: unlocks a locked account, locks an unlocked one.
 */
final class SmsLockClickListener extends BaseClickListener {
    final AccountInfoActivity activity;

    SmsLockClickListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onViewClick(View view) {
        if (activity.accountData != null) {
            AccountInfoActivity.toggleSmsLock(activity, activity.smsLockOn);
        }
    }
}
