/*
 * Receives the raw result of a permission request: the request code plus parallel arrays of
 * permission names and grant codes.
 */
package com.zenbevo.sdks.permission.callback;

import android.support.annotation.NonNull;

public interface ResultCallback {
    void onRequestPermissionsResult(int requestCode,
                                    @NonNull String[] permissions,
                                    @NonNull int[] grantResults);
}
