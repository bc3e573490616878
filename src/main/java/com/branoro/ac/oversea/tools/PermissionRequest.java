/*
 * Checks a fixed set of seven location, Wi-Fi, network and camera permissions and asks for the
 * missing ones in one batch. getNoGrantedPermission splits the ungranted permissions by whether
 * the system would show a rationale. requestMultiPermissions requests the no-rationale group first
 * and the rationale group only when the first is empty. It calls PermissionGrant only when both
 * groups are empty. The result of an actual request arrives through the activity's
 * onRequestPermissionsResult with request code 100, not through PermissionGrant.
 */
package com.branoro.ac.oversea.tools;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionRequest {

    /**
     * Request code used for every batch request here, so the activity's permission-result callback
     * must match against it.
     */
    public static final int CODE_MULTI_PERMISSION = 100;


    private static final String[] requestPermissions = {
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
         Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.CHANGE_WIFI_STATE,
        Manifest.permission.CHANGE_NETWORK_STATE,
        Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
        Manifest.permission.CAMERA
    };

    /**
     * 申请多个权限
     *
     * @param grant     成功的回调方法
     */
    public void requestMultiPermissions(Activity activity, PermissionGrant grant) {


        // Each list comes from its own pass over the same array. A null from either pass means a
        // permission check threw, and then nothing is requested and grant is not called.
        List<String> permissionsNoRationale = getNoGrantedPermission(activity,  false);
        List<String> permissionsRationale = getNoGrantedPermission(activity,  true);
        if (permissionsNoRationale == null || permissionsRationale == null) {
            return;
        }

        if (permissionsNoRationale.size() > 0) { // 用户没有选择禁止时
            ActivityCompat.requestPermissions(activity, permissionsNoRationale.toArray(new String[permissionsNoRationale.size()]), CODE_MULTI_PERMISSION);
        } else if (permissionsRationale.size() > 0) { // 用户选择了禁止时
            ActivityCompat.requestPermissions(activity, permissionsRationale.toArray(new String[permissionsRationale.size()]), CODE_MULTI_PERMISSION);
        } else { // 权限都申请到了
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);
        }


    }


    private void showMessageOKCancel(Activity activity, String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * 返还没有授权的权限的数组
     *
     * @param isShowRationale true, 获取被用户选择禁止的权限；false,不常用的权限和没有被用户选择禁止的权限

     * @return 权限的数组
     */
    public ArrayList<String> getNoGrantedPermission(Activity activity,
                                                    boolean isShowRationale) {
        ArrayList<String> permissions = new ArrayList<>();
        for (String permission : requestPermissions) {
            int grantStatus;
            try {
                // A RuntimeException here makes the whole scan give up: a toast is shown and null
                // is returned, so callers must treat null as failure and not as "all granted".
                grantStatus = ActivityCompat.checkSelfPermission(activity, permission);
            } catch (RuntimeException e) {
                ToastUtil.show(activity, "please open those permission");
                return null;
            }

            if(grantStatus != PackageManager.PERMISSION_GRANTED){ // 没有授权
                // shouldShowRequestPermissionRationale is true only after an earlier denial
                // without the do-not-ask-again choice. A permission that was never asked for
                // therefore lands in the false group.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) { // 被禁止
                    if (isShowRationale) {
                        permissions.add(permission);
                    }
                } else { // 没有被禁止
                    if (!isShowRationale) {
                        permissions.add(permission);
                    }
                }
            }
        }

        return permissions;
    }

    /**
     * 权限通过回调
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

}
