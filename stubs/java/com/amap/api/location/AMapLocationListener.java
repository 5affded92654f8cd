// Stand-in for the old AMap location SDK's AMapLocationListener (no Maven package serves it): an
// Android LocationListener that also takes the AMap fix with its address.
package com.amap.api.location;

import android.location.LocationListener;

public interface AMapLocationListener extends LocationListener {
	void onLocationChanged(AMapLocation location);
}
