package com.zenbevo.login.pages;

import android.view.View;

import com.zenbevo.login.span.BaseClickListener;

/**
 * The title bar's back button: the same as the system back key.
 */
final class BackClickListener extends BaseClickListener {
    final BaseActivity activity;

    BackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onViewClick(View view) {
        activity.onBackPressed();
    }
}
