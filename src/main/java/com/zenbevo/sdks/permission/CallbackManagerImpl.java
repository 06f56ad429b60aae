/*
 * Forwards permission results to an inner ResultCallback, which PermissionManager.registerCallback
 * installs; until then, results are dropped.
 */
package com.zenbevo.sdks.permission;

import android.support.annotation.NonNull;

import com.zenbevo.sdks.permission.callback.ResultCallback;

public final class CallbackManagerImpl implements ResultCallback {
    /**
     * Its setter is package-private, so only code in this package, namely PermissionManager, can
     * set the target.
     */
    private ResultCallback callback;

    final void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (callback != null) {
            this.callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
