package com.zenbevo.login.controller.ui;

/**
 * A page with a loading overlay.
 */
public interface LoadingCallback {
    void setLoading(boolean loading);
}
