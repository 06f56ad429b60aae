/*
 * Checks and requests Android runtime permissions for the game and opens the app's system settings
 * page. Before Android M every check reports granted and a request does nothing, because
 * permissions are then granted at install. From M on, a null activity counts as not granted.
 * RequestPermissionAsync does not ask by itself: it starts PermissionActivity with the permission
 * names, the game object name and the callback name as extras, so the result arrives through that
 * activity.
 */
package com.zaldenex.jxsj.xsj;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

public class AndroidPermissionsManager
{
    public  boolean IsPermissionGranted(Activity activity, String permission)
    {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            if(activity == null)
            {
                hasPermission = false;
            }
            else if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
            {
                hasPermission = false;
            }
        }
        return hasPermission;
    }

    /**
     * True for an empty array; false at the first permission that is not granted.
     */
    public boolean IsPermissionGranteds(Activity activity,String[] permissions)
    {
        for (String permission : permissions)
        {
            if(!IsPermissionGranted(activity,permission))
            {
                return false;
            }
        }
        return true;
    }

    public void RequestPermissionAsync(Activity activity,String gameObject,String callback,String[] permissionNames)
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity == null || permissionNames == null)
        {
            return;
        }

        Intent intent = new Intent(activity,PermissionActivity.class);
        intent.putExtra(PermissionActivity.PERMISSION_NAMES,permissionNames);
        intent.putExtra(PermissionActivity.GAMEOBJECT_NAME,gameObject);
        intent.putExtra(PermissionActivity.ONPERMISSION_CALLBACK,callback);
        activity.startActivity(intent);
    }

    public void ShowApplicationDetailsSettings(Activity activity)
    {
        // 跳转到应用详情设置页
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
        // Finishes the calling activity right after the settings page is started.
        activity.finish();
    }
}
