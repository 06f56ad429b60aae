package com.zenbevo.sdks.permission.callback;

import com.zenbevo.sdks.permission.result.PermissionResult;

/**
 * Receives the states of the permissions one request asked for.
 */
public interface PermissionResultListener {
    void onPermissionResult(PermissionResult permissionResult);
}
