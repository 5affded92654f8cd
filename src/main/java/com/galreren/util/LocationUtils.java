/*
 * Location helpers: prompt the user to turn on GPS through the system settings screen, read a last
 * known position from the AMap provider proxy while registering a listener for further updates,
 * and turn coordinates into a one-line address with the platform Geocoder. The methods are static
 * and independent of each other.
 */
package com.galreren.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.Toast;

import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.core.GeoPoint;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationUtils {

	private double latitude; // 纬度
	private double longitude; // 经度
	
    /**
     * Update thresholds passed to every registration below: at least 5000 ms and 10 m between
     * callbacks.
     */
    private static int mLocationUpdateMinTime = 5000;
    private static int mLocationUpdateMinDistance = 10;

	/**
	 * 打开系统设置GPS服务页面
	 */
	public static void openGPSSettings(Context context) {
		LocationManager locationManager = (LocationManager) context
				.getSystemService(Context.LOCATION_SERVICE);
		// The toast and the settings screen only appear when GPS is off; if it is already on, the
		// call does nothing.
		if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(context, "请开启GPS！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			context.startActivity(intent);
		}
	}

	/**
	 * 跳转系统设置GPS服务页面
	 */
	public static void openGPSSettingsForResult(Activity currentActivity) {
		LocationManager locationManager = (LocationManager) currentActivity
				.getSystemService(Context.LOCATION_SERVICE);

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			Toast.makeText(currentActivity, "请开启GPS！", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// 此为设置完成后返回到获取界面
			currentActivity.startActivityForResult(intent, 0);
		}
	}

    /**
     * 得到Location对象
     *
     * @param     context
     * @param locationListener
     * @return Map<String, Location>
     */
    public static Map<String, Location> getLocationObject(Context context, AMapLocationListener locationListener) {
        Location location = null;
        Map<String, Location> lMap = new HashMap<String, Location>();
        LocationManagerProxy locationManager = LocationManagerProxy.getInstance(context);
        // Only enabled providers are listed, so a disabled GPS is skipped here.
        List<String> providers = locationManager.getProviders(true);
        // Whichever of GPS or network appears first in the provider list wins; the loop breaks
        // after registering one, so the listener is never attached to both.
        for (String provider : providers) {
            if (LocationManager.GPS_PROVIDER.equals(provider)) {
                location = locationManager.getLastKnownLocation(provider);
                // A registration still happens when there is no last known fix, leaving the map
                // empty until the listener is called.
                if (location != null) {
                    lMap.put("GPS", location);
                }
                locationManager.requestLocationUpdates(provider,
                    mLocationUpdateMinTime,
                    mLocationUpdateMinDistance,
                    locationListener);
                break;
            } else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
                location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    lMap.put("NETWORK", location);
                }
                locationManager.requestLocationUpdates(provider,
                    mLocationUpdateMinTime,
                    mLocationUpdateMinDistance,
                    locationListener);
                break;
            }
        }
        // Holds at most one entry, keyed "GPS" or "NETWORK"; empty if neither provider is enabled
        // or neither has a cached fix.
        return lMap;
    }

	/**
	 * Note the argument order: longitude comes before latitude.
	 */
	public static String getAddress(Context context, double longitude, double latitude) throws IOException {
		String mAddress = null;
		// Converts to whole microdegrees, truncating past six decimals: 39.9042151 becomes
		// 39904215.
		GeoPoint geo = new GeoPoint((int)(latitude*1E6), (int)(longitude*1E6));
		Geocoder mGeocoder = new Geocoder(context);
		
		double x = geo.getLatitudeE6();
		double y = geo.getLongitudeE6();
		
		// Dividing by one million restores degrees, e.g. 39904215 to 39.904215; at most three
		// results are requested but only the first is used.
		List<Address> listAddress = mGeocoder.getFromLocation(x / 1000000, y / 1000000, 3);
		if(listAddress.size() != 0){
			Address address = listAddress.get(0);
			mAddress = address.getCountryName() + address.getLocality()
					   + (address.getSubLocality() == null ? "" : address.getSubLocality())
					   + (address.getThoroughfare() == null ? "" : address.getThoroughfare())
					   + (address.getSubThoroughfare() == null ? "": address.getSubThoroughfare())
					   + address.getFeatureName();
		}
		
		// Null when the geocoder finds no address for the point.
		return mAddress;
	}
	
}
