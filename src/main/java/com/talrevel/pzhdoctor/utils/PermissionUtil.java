/*
 * Wraps Android runtime permission checks and requests for activities and fragments. The request
 * methods first call checkPermissions and ask the system only when at least one permission is
 * missing. Results then reach the caller's permission callback under the given request code.
 * startAppSettings opens this app's system settings page so the user can change permissions by
 * hand.
 */
package com.talrevel.pzhdoctor.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.Arrays;

public class PermissionUtil {

    private static String TAG = "PermissionUtil";

    /**
     * 1022 tags the settings page started below; the other codes are for callers' own requests.
     */
    public static final int REQUEST_CODE_PERMISSION_SETTING = 1022;
    public static final int REQUEST_CODE_CAMERA= 1011;
    public static final int REQUEST_CODE_CALL_PHONE = 1013;

    /**
     * The context must be an Activity, because it is cast to one to start the settings page for a
     * result.
     */
    public static void startAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        ((Activity)context).startActivityForResult(intent,REQUEST_CODE_PERMISSION_SETTING);
    }

    /**
     * 请求高危权限
     * @param context context
     * @param perm   传入高危权限
     * @param requestCode 请求码
     */
    public static void requestPermission(Context context, String[] perm, int requestCode){
        // When every permission is already granted, nothing is requested and no result callback
        // follows, so callers must handle that case themselves.
        if(!PermissionUtil.checkPermissions(context,perm)){
            Log.v(TAG, "请求权限:" + Arrays.toString(perm));
            ActivityCompat.requestPermissions((Activity)context,perm,requestCode);
        }
    }

    /**
     * 请求高危权限
     * @param fragment fragment
     * @param perm   传入高危权限
     * @param requestCode 请求码
     */
    public static void requestPermissionFragment(Fragment fragment, String[] perm, int requestCode){
        // Permissions are checked against the host activity, so the fragment must be attached; the
        // result goes to the fragment's own callback.
        if(!PermissionUtil.checkPermissions(fragment.getActivity(),perm)){
            Log.v(TAG, "请求权限:" + Arrays.toString(perm));
            fragment.requestPermissions(perm,requestCode);
        }
    }

    /**
     * 检查权限，一个权限被拒绝则认为全部权限均被拒绝
     */
    public static boolean checkPermissions(Context context, String[] perm) {
        boolean hasAllPermissions = true;
        // Stops at the first permission that is not granted; an empty array yields true.
        for (String p : perm) {
            int permStatus = ContextCompat.checkSelfPermission(context, p);
            if (permStatus != PackageManager.PERMISSION_GRANTED) {
                hasAllPermissions = false;
                break;
            }
        }

        return hasAllPermissions;
    }

    /**
     * 定位权限（蓝牙搜索需要）
     */
    public static final String[] LOCATION_PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * 检查定位权限
     */
    public static boolean checkLocationPermission(Context context) {
        return checkPermissions(context, LOCATION_PERMISSIONS);
    }

    /**
     * 检查单个权限
     */
    public static boolean checkPermission(Context context, String perm) {
        int permStatus = ContextCompat.checkSelfPermission(context, perm);
        if (permStatus != PackageManager.PERMISSION_GRANTED){
            return false;
        } else {
            return true;
        }
    }
}
