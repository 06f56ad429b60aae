/*
 * Process-wide singleton that holds the current PermissionRequest, which PermissionRequest sets
 * each time a builder is fetched. requestPermissions asks the platform for the builder's
 * permissions, using its flag as the request code. registerCallback wires a CallbackManagerImpl so
 * the activity's results reach the builder's listener.
 */
package com.zenbevo.sdks.permission;

import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.zenbevo.sdks.permission.callback.ResultCallback;

public class PermissionManager {
    PermissionRequest request;
    private static volatile PermissionManager instance;

    private PermissionManager() {
    }

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    final void setRequest(@NonNull PermissionRequest request) {
        this.request = request;
    }

    /**
     * Does nothing until setRequest has run, which happens on the first PermissionRequest.with.
     */
    final void requestPermissions() {
        if (request != null) {
            PermissionRequestBuilder builder = request.getBuilder();
            // The flag serves as the request code: 0 by default, 1 after enableFlag. The bridge
            // later passes this code through into PermissionResult.
            ActivityCompat.requestPermissions(
                    builder.getActivity(),
                    builder.getPermissions(),
                    builder.getFlag());
        }
    }

    /**
     * Only CallbackManagerImpl is accepted. Its target is replaced here with a bridge that turns
     * raw results into a PermissionResult for the builder's listener.
     */
    public final void registerCallback(ResultCallback callback) {
        if (callback instanceof CallbackManagerImpl) {
            CallbackManagerImpl impl = (CallbackManagerImpl) callback;
            impl.setCallback(new ManagerCallbackBridge(this));
        } else {
            throw new IllegalArgumentException(
                    "Unexpected CallbackManagerImpl, please use the provided Factory.");
        }
    }
}
