package com.zenbevo.login.pages;

import android.view.View;

import com.zenbevo.login.span.BaseClickListener;
import com.zenbevo.singletons.LoginClientHolder;

/**
 * The title bar's device button: asks for the account's devices, which then open the device page.
 */
final class DeviceClickListener extends BaseClickListener {
    final BaseActivity activity;

    DeviceClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onViewClick(View view) {
        LoginClientHolder.getInstance().requestDeviceList();
    }
}
