/*
 * Static entry point for permission requests. with lazily creates one shared request and its
 * builder, registers that request with PermissionManager on every call, and returns the builder
 * for chaining; execute then sends the request. Because the request is shared, each with call
 * reconfigures the same builder, and settings from an earlier request remain unless overwritten.
 */
package com.zenbevo.sdks.permission;

import android.app.Activity;
import android.support.annotation.NonNull;

public class PermissionRequest {
    private final PermissionRequestBuilder mDataBuilder;
    private static volatile PermissionRequest instance;

    PermissionRequest(PermissionRequestBuilder builder) {
        mDataBuilder = builder;
    }

    private static synchronized PermissionRequest getInstance() {
        if (instance == null) {
            synchronized (PermissionRequest.class) {
                if (instance == null) {
                    instance = new PermissionRequestBuilder().build();
                }
            }
        }
        PermissionManager.getInstance().setRequest(instance); // 设置请求对象
        return instance;
    }

    final PermissionRequestBuilder getBuilder() {
        return mDataBuilder;
    }

    public static PermissionRequestBuilder with(@NonNull Activity host) {
        return getInstance().mDataBuilder.setActivity(host);
    }

    /**
     * 请求权限
     */
    public static void execute() {
        PermissionManager.getInstance().requestPermissions();
    }
}
