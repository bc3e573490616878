package com.branoro.aircondition.obm.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.permissionx.guolindev.PermissionX;

import java.io.File;

/**
 * Run-time permissions. checkAndRequestPermission asks through the activity, so the answer comes
 * to its onRequestPermissionsResult under the caller's request code; the request* helpers ask
 * through PermissionX and need no answer.
 */
public class PermissionUtils {

    /**
     * True when every one of permissions is granted.
     */
    public static boolean checkPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (!PermissionX.isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when all are granted already; otherwise asks for them and returns false.
     */
    public static boolean checkAndRequestPermission(Activity activity, String[] permissions, int requestCode) {
        if (checkPermission(activity, permissions)) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
        return false;
    }

    /**
     * Location, which Wi-Fi scanning and the current network's name need during network set-up.
     */
    public static void requestNetWorkPermission(FragmentActivity activity) {
        PermissionX.init(activity)
                .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .request((allGranted, grantedList, deniedList) -> {
                });
    }

    /**
     * Reading and writing pictures in shared storage.
     */
    public static void requestStoragePermission(FragmentActivity activity) {
        PermissionX.init(activity)
                .permissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .request((allGranted, grantedList, deniedList) -> {
                });
    }

    /**
     * Opens the camera to take a photo into file; the result comes to the activity's
     * onActivityResult under requestCode. The file is handed to the camera through the app's
     * FileProvider (authority: the package name).
     */
    public static void startActionCapture(Activity activity, File file, int requestCode) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
