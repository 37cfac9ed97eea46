/*
 * Caches the device's latitude and longitude in static fields and fills them from Android location
 * updates. getLocation returns the cached pair at once; while both values are still 0 it also
 * registers the shared listener with the GPS provider when that is enabled, or with the network
 * provider otherwise. Updates arrive later on the listener, so early calls return 0,0 and later
 * calls see the stored fix. After storing a non-zero fix the listener unregisters itself and sets
 * both the manager field and the listener field to null.
 */
package cn.miteren.utils;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 位置获取工具类
 */
public class LocationHelper {
    /**
     * 0 in both coordinates means no fix yet; getLocation uses that pair as its signal to request
     * updates.
     */
    private static double latitude = 0;
    private static double longitude = 0;
    /**
     * Resolved once, at class load, from the application context; it becomes null after the first
     * non-zero fix.
     */
    static LocationManager locationManager = (LocationManager) AppUtils.getAppContext().getSystemService(AppUtils.getAppContext().LOCATION_SERVICE);

    /**
     * 获取当前位置
     * @return 数组 [纬度, 经度]
     */
    public static double[] getLocation() {
        if (latitude == 0 && longitude == 0) {
            if (locationManager != null) {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    try {
                        // Asks for updates at most every 1000 ms with no minimum distance; any
                        // exception, such as a SecurityException when location permission is
                        // missing, is swallowed and the caller still gets the current pair.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
                    } catch (Exception e) {
                    }
                } else {
                    try {
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
                    } catch (Exception e) {
                    }
                }
            }
            // Registration only starts updates, so this is normally {0, 0}; the caller has to call
            // again after onLocationChanged has run.
            return new double[]{latitude, longitude};
        } else {
            return new double[]{latitude, longitude};
        }
    }

    public static LocationListener locationListener = new LocationListener() {
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }

        @Override
        public void onLocationChanged(Location location) {
            if (location != null) {
                //更新当前经纬
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                DebugLog.logInfo("GetLocation onLocationChanged:" + latitude + ";longitude:" + longitude);
                // Updates stop once a fix other than 0,0 arrives; a fix at exactly 0,0 keeps the
                // listener running.
                if (latitude != 0 || longitude != 0) {
                    if (locationManager != null) {
                        locationManager.removeUpdates(locationListener);
                        locationManager = null;
                        if (locationListener != null) {
                            locationListener = null;
                        }
                    }
                }
            }
        }
    };
}
