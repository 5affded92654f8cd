// Stand-in for the old AMap location SDK's LocationProviderProxy: the name of AMap's network provider.
package com.amap.api.location;

public class LocationProviderProxy {
	public static final String AMapNetwork = "lbs";
}
