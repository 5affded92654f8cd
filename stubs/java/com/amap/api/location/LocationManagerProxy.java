// Stand-in for the old AMap location SDK's LocationManagerProxy (no Maven package serves it). It hands
// on to android.location.LocationManager: AMap's network provider "lbs" is Android's network provider,
// GPS is added once setGpsEnable(true), and each fix reaches the listener as an AMapLocation
// (requestLocationData) or as a plain Location (requestLocationUpdates). A run sets the fix through
// Android's location manager (Robolectric's ShadowLocationManager in tests).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
	private final Context context;
	private final LocationManager manager;
	private final List<Forward> forwards = new ArrayList<Forward>();
	private boolean gpsEnabled;

	private LocationManagerProxy(Context context) {
		this.context = context;
		this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		String p = LocationProviderProxy.AMapNetwork.equals(provider) ? LocationManager.NETWORK_PROVIDER : provider;
		listen(new Forward(listener, true, minTime, minDistance), p);
		if (gpsEnabled && !LocationManager.GPS_PROVIDER.equals(p)) {
			listen(new Forward(listener, true, minTime, minDistance), LocationManager.GPS_PROVIDER);
		}
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		listen(new Forward(listener, false, minTime, minDistance), provider);
	}

	public void setGpsEnable(boolean enable) {
		if (enable && !gpsEnabled) {
			for (Forward f : new ArrayList<Forward>(forwards)) {
				if (f.amap && !LocationManager.GPS_PROVIDER.equals(f.provider)) {
					listen(new Forward(f.listener, true, f.minTime, f.minDistance), LocationManager.GPS_PROVIDER);
				}
			}
		}
		gpsEnabled = enable;
	}

	public void removeUpdates(AMapLocationListener listener) {
		for (Forward f : new ArrayList<Forward>(forwards)) {
			if (f.listener == listener) {
				manager.removeUpdates(f);
				forwards.remove(f);
			}
		}
	}

	public void destroy() {
		for (Forward f : forwards) {
			manager.removeUpdates(f);
		}
		forwards.clear();
	}

	public List<String> getAllProviders() {
		return manager.getAllProviders();
	}

	public List<String> getProviders(boolean enabledOnly) {
		return manager.getProviders(enabledOnly);
	}

	public Location getLastKnownLocation(String provider) {
		try {
			return manager.getLastKnownLocation(provider);
		} catch (SecurityException e) {
			return null;
		}
	}

	private void listen(Forward f, String provider) {
		f.provider = provider;
		try {
			manager.requestLocationUpdates(provider, Math.max(0L, f.minTime), f.minDistance, f, Looper.getMainLooper());
			forwards.add(f);
		} catch (IllegalArgumentException e) {
			// this device has no such provider
		} catch (SecurityException e) {
			// no location permission: no fixes
		}
	}

	/** Passes Android's callbacks for one provider on to an AMap listener. */
	private class Forward implements LocationListener {
		final AMapLocationListener listener;
		final boolean amap;
		final long minTime;
		final float minDistance;
		String provider;

		Forward(AMapLocationListener listener, boolean amap, long minTime, float minDistance) {
			this.listener = listener;
			this.amap = amap;
			this.minTime = minTime;
			this.minDistance = minDistance;
		}

		@Override
		public void onLocationChanged(Location location) {
			if (amap) {
				listener.onLocationChanged(new AMapLocation(context, location));
			} else {
				listener.onLocationChanged(location);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			listener.onStatusChanged(provider, status, extras);
		}

		@Override
		public void onProviderEnabled(String provider) {
			listener.onProviderEnabled(provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			listener.onProviderDisabled(provider);
		}
	}
}
