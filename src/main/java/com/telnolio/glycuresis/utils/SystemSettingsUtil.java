package com.telnolio.glycuresis.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import org.xutils.x;


public class SystemSettingsUtil {
    /**
     * Pass this to permission requests so the callback can recognise them.
     */
    public static final int REQUEST_CODE = 1;
    public static final String[] REQUIRED_PERMISSIONS = {

            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA

    };

    /**
     * Returns true only on Android 6.0 (API 23) and above when the permission is denied. Below
     * that, permissions are granted at install, so this is always false.
     */
    public static boolean isPermissionMissing(String permissionName) {
        boolean result = false;

        // for android 6.0以下不用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // -1 is PackageManager.PERMISSION_DENIED.
            if (ContextCompat.checkSelfPermission(x.app(), permissionName) == -1 ) {
                result = true;
            }

        }
        LogUtils.e("是否缺失权限 " + permissionName + "   " + result);
        return result;
    }

    /**
     * 判断gps是否开启
     *
     * @param context 上下文
     * @return true 表示开启
     */
    public static boolean isGpsEnabled(Context context) {
        // Checks only the GPS provider. Network-based location being on does not count.
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);

    }

    /**
     * The result comes back to the activity's onActivityResult with requestCode.
     */
    public static void startLocationSettings(int requestCode, Activity activity) {
        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 判断是否有修改系统设置的权限，6.0以下默认有
     */
    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(context);
        }
        return true;
    }

    /**
     * 启动对应的Activity让用户选择是否允许修改系统设置
     */
    public static void openWriteSettings(Context context) {
        // Below API 23 nothing is launched, matching canWriteSettings returning true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            // Needed because the context may not be an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
