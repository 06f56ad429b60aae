package com.zenbevo.login.pages.accountinfopage;

import android.view.View;

import com.zenbevo.login.span.BaseClickListener;

/**
 * The avatar: asks for the storage permission; its result opens the gallery.
 */
final class UserIconClickListener extends BaseClickListener {
    final AccountInfoActivity activity;

    UserIconClickListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onViewClick(View view) {
        if (activity.accountData != null) {
            AccountInfoActivity.requestPhotoPermission(activity);
        }
    }
}
