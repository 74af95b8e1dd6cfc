/*
 * Reads last known locations and runs location updates through Android's LocationManager. Updates
 * from every request pass through one shared LocationForwarder, which hands each fix to a single
 * static callback. The latest non-null callback therefore receives all updates, and
 * stopLocationUpdates ends all of them at once. Each method checks permissions first; if they are
 * missing it returns null or does nothing, without asking the user.
 */
package com.telnolio.glycuresis.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

/**
 * 位置获取工具类
 */
@SuppressWarnings({"unused", "MissingPermission", "WeakerAccess"})
public class LocationUtils {

    // Shared by all requests. It is replaced only by a non-null callback and is never cleared,
    // even by stopLocationUpdates.
    private static LocationCallback callback;
    private static final float minDistance = 0.0f;//位置变化的距离记录，每隔多少米
    private static final long minTime = 5000;//位置变化的时间记录，每隔多少毫秒
    // One listener instance, so removeUpdates can match what requestLocationUpdates registered.
    private static LocationListener listener = new LocationForwarder();

    /**
     * location callback
     */
    public interface LocationCallback {
        void onLocationResult(Location location);
    }

    // 获取上次GPS的位置信息
    public static Location getLastGpsLocation(@NonNull Context context) {
        LocationManager locationManager = getLocationManager(context);
        // Needs the fine permission. Returns null when it is denied, when GPS is off, or when the
        // provider has no cached fix.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER) : null;
    }

    // 获取上次network的位置信息
    public static Location getLastNetworkLocation(Context context) {
        LocationManager locationManager = getLocationManager(context);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        // Same pattern as the GPS variant, gated on the coarse permission and the network
        // provider.
        return locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : null;
    }

    // 获取上次指定的位置信息
    public static Location getLastLocation(Context context, Criteria criteria) {
        LocationManager locationManager = getLocationManager(context);
        // The true flag limits the choice to enabled providers; a null criteria becomes an
        // unrestricted Criteria.
        String bestProvider = locationManager.getBestProvider(criteria == null ? new Criteria() : criteria, true);
        Location location = null;
        // With no matching enabled provider, falls back to the network lookup, which makes its own
        // coarse permission check.
        if (TextUtils.isEmpty(bestProvider)) {
            location = getLastNetworkLocation(context);
        } else {
            // Either permission is enough to read the chosen provider.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
            location = locationManager.getLastKnownLocation(bestProvider);
        }
        return location;
    }

    // 通过provider获取位置信息（默认间隔）
    public static void requestLocation(Context context, String provider, LocationCallback callback) {
        // Fixed interval of 5000 ms and 0 m.
        startLocationUpdates(context, provider, 5000L, 0.0F, callback);
    }

    // 通过provider获取位置信息（分时）
    public static void startLocationUpdates(Context context, String provider, long minTime, float minDistance, LocationCallback callback) {
        // A null callback keeps the previously set one, so a later request can reuse the earlier
        // receiver.
        if (callback != null) {
            LocationUtils.callback = callback;
        }
        if (listener == null) {
            listener = new LocationForwarder();
        }
        LocationManager locationManager = getLocationManager(context);
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // This overload needs a thread with a Looper, such as the main thread, to deliver updates.
        locationManager.requestLocationUpdates(provider, minTime, minDistance, listener);
    }

    // 停止获取
    public static void stopLocationUpdates(Context context) {
        if (listener != null) {
            LocationManager locationManager = getLocationManager(context);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Removes the shared listener, which stops updates from every provider requested
            // through this class.
            locationManager.removeUpdates(listener);
        }
    }

    private static LocationManager getLocationManager(@NonNull Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    private static class LocationForwarder implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Fixes that arrive while callback is null are dropped.
            if (callback != null)
                callback.onLocationResult(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

}
