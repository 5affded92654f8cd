/*
 * Reads a list of nearby service points, each with position, distance, address, contact name and
 * mobile number.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 附近的服务网点：x 为经度，y 为纬度，v 为到所给位置的距离（米）
 */
public class NearbyOnMapBean extends CommonBean {
	/**
	 * Null if the reply has no data array.
	 */
	private ArrayList<NearbyOnMapItem> data;

	public ArrayList<NearbyOnMapItem> getData() {
		return data;
	}

	/**
	 * All values are strings, so a point at longitude 116.4 arrives as "116.4" and must be parsed
	 * before it is placed on a map or sorted by distance.
	 */
	public static class NearbyOnMapItem {
		private String x;
		private String y;
		private String v;
		private String address;
		private String user_cname;
		private String mobile;

		public String getX() {
			return x;
		}

		public String getY() {
			return y;
		}

		public String getV() {
			return v;
		}

		public String getAddress() {
			return address;
		}

		public String getUser_cname() {
			return user_cname;
		}

		public String getMobile() {
			return mobile;
		}
	}
}
