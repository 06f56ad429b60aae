/*
 * Holds the outcome of one permission request as a map from permission name to its state, together
 * with the request code it was made with.
 */
package com.zenbevo.sdks.permission.result;

import android.support.annotation.NonNull;

import java.util.Map;

public final class PermissionResult {
    private int requestCode; // 上层传递下来的
    private Map<String,PermissionState> results;
    public PermissionResult(int requestCode,Map<String,PermissionState> results){
        this.requestCode = requestCode;
        this.results     = results;
    }

    public final int getRequestCode(){
        return requestCode;
    }

    public final boolean allGranted(){
        // Null states count as denied, and a null map gives false. An empty map has no denied
        // entry, so it gives true.
        if(results != null){
            for (String key: results.keySet()) {
                PermissionState state = results.get(key);
                if (state == null || !state.isGranted()) return false;
            }
            return true;
        }else{
            return false;
        }
    }

    public final PermissionState getResult(@NonNull String key){
        return (results != null && key.contains(key))?results.get(key):null;
    }
}
