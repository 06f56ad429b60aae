/*
 * Converts the platform's raw permission arrays into a PermissionResult and delivers it to the
 * listener of the current request's builder. The request is read from the PermissionManager at the
 * time results arrive, so it reports to whichever builder is current then.
 */
package com.zenbevo.sdks.permission;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.zenbevo.sdks.permission.callback.ResultCallback;
import com.zenbevo.sdks.permission.result.PermissionResult;
import com.zenbevo.sdks.permission.result.PermissionState;

import java.util.HashMap;
import java.util.Map;

final class ManagerCallbackBridge implements ResultCallback{

    final PermissionManager manager;

    ManagerCallbackBridge(PermissionManager manager){
        this.manager = manager;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                 @NonNull int[] grantResults) {
        PermissionRequestBuilder builder = manager.request.getBuilder();
        // Without an activity, no result is built and the listener is not called.
        if (builder.getActivity() != null) {
            Map<String,PermissionState> map = new HashMap<>();
            // permissions and grantResults are parallel arrays, and each index pairs a name with
            // its grant code. A repeated permission name overwrites the earlier entry in the map.
            for (int i = 0;i<permissions.length;i++) {
                String permission = permissions[i];
                PermissionState state = new PermissionState();
                state.setGranted(grantResults[i] == PackageManager.PERMISSION_GRANTED);
                state.setPermission(permission);
                state.setShouldShowRationale(
                        ActivityCompat.shouldShowRequestPermissionRationale(builder.getActivity(),permission)
                );
                map.put(permission,state);
            }
            if (builder.getListener()!=null){
                builder.getListener().onPermissionResult(new PermissionResult(requestCode,map));
            }
        }
    }
}
