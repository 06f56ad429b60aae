/*
 * Holds the settings of the shared permission request: activity, permission names, flag and result
 * listener. The public setters chain. setActivity is called by PermissionRequest.with, and
 * PermissionManager and the result bridge read the package-private getters.
 */
package com.zenbevo.sdks.permission;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.zenbevo.sdks.permission.callback.PermissionResultListener;

public final class PermissionRequestBuilder {
    private int          flag;
    private String[]     permissions;
    private Activity     activity;

    private PermissionResultListener listener;

    PermissionRequestBuilder(){
        // getPermissions returns an empty array until setPermissions is called.
        permissions = new String[0];
    }

    final PermissionResultListener getListener(){
        return listener;
    }

    final String[] getPermissions(){
        return permissions;
    }

    final int getFlag(){
        return flag;
    }

    final Activity getActivity() {
        return activity;
    }

    final PermissionRequestBuilder setActivity(@NonNull Activity host) {
        this.activity = host;
        return this;
    }

    public final PermissionRequestBuilder setPermissions(String... permissions){
        this.permissions = permissions;
        return this;
    }

    public final PermissionRequestBuilder enableFlag(){
        // The flag becomes the request code, so enabling it changes the code from 0 to 1, and
        // nothing sets it back to 0.
        this.flag = 1;
        return this;
    }
    /**
     * setListener
     */
    public final PermissionRequestBuilder setListener(PermissionResultListener listener){
        this.listener = listener;
        return this;
    }

    public final PermissionRequest build() {
        return new PermissionRequest(this);
    }
}
