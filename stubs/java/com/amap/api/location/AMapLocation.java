// Stand-in for the old AMap location SDK's AMapLocation (no Maven package serves it): an Android fix
// with its address (province, city, district, street, address). A fix that carries these in its
// extras under those names (as a run sets it) keeps them; else Android's Geocoder is asked.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.core.AMapLocException;

import java.util.List;

public class AMapLocation extends Location {
	private String province;
	private String city;
	private String district;
	private String street;
	private String address;

	public AMapLocation(Context context, Location fix) {
		super(fix);
		Bundle extras = fix.getExtras();
		if (extras != null && extras.containsKey("city")) {
			province = extras.getString("province");
			city = extras.getString("city");
			district = extras.getString("district");
			street = extras.getString("street");
			address = extras.getString("address");
			return;
		}
		try {
			List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
			if (found != null && !found.isEmpty()) {
				Address a = found.get(0);
				province = a.getAdminArea();
				city = a.getLocality();
				district = a.getSubLocality();
				street = a.getThoroughfare();
				address = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : join(province, city, district, street);
			}
		} catch (Exception e) {
			// no geocoder answer: the fix keeps no address (getAddress gives "", as the app expects text)
		}
	}

	private static String join(String... parts) {
		StringBuilder sb = new StringBuilder();
		for (String p : parts) {
			if (p != null) {
				sb.append(p);
			}
		}
		return sb.toString();
	}

	public AMapLocException getAMapException() {
		return new AMapLocException(0);
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getAddress() {
		return address == null ? "" : address;
	}
}
