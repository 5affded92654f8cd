/*
 * Reads a list of nearby demonstration fields on top of the common error code and message.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 附近的示范田：x 为经度，y 为纬度，v 为距离（米）
 */
public class AroundDemoBean extends CommonBean {
	private ArrayList<AroundDemoItem> data;

	public ArrayList<AroundDemoItem> getData() {
		return data;
	}

	/**
	 * 附近示范田的一项
	 */
	public static class AroundDemoItem {
		/**
		 * Every field is a string, coordinates and distance included, so map and sort code must
		 * parse them.
		 */
		private String demon_id;
		private String farmer_name;
		private String tel;
		private String crop;
		private String area;
		private String address;
		/**
		 * Paired with y to place the field on a map.
		 */
		private String x;
		private String y;
		private String v;

		public String getDemon_id() {
			return demon_id;
		}

		public String getFarmer_name() {
			return farmer_name;
		}

		public String getTel() {
			return tel;
		}

		public String getCrop() {
			return crop;
		}

		public String getArea() {
			return area;
		}

		public String getAddress() {
			return address;
		}

		public String getX() {
			return x;
		}

		public String getY() {
			return y;
		}

		public String getV() {
			return v;
		}

	}
}
