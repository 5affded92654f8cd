/*
 * Reads demonstration fields listed by distance under the common result. Each item holds contact
 * data, coordinates, distance, a GPS flag and the favorite flag, all as strings.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 按 GPS 查看的示范田列表：distance 为到所给位置的距离（米），bGPS 为 "1" 时有位置
 */
public class DemonstrateScanListBean extends CommonBean {
	/**
	 * Stays null when the reply has no items array.
	 */
	private ArrayList<NewDemonstrateListItem> items;

	public ArrayList<NewDemonstrateListItem> getItems() {
		return items;
	}

	/**
	 * 示范田列表的一项
	 */
	public static class NewDemonstrateListItem {
		private String id;
		private String farmer_name;
		private String tel;
		private String crop;
		private String address;
		/**
		 * Has meaning only when bGPS is "1".
		 */
		private String x_point;
		private String y_point;
		/**
		 * Must be parsed before items can be sorted or shown in kilometres.
		 */
		private String distance;
		private String bGPS;
		private String is_favorite;

		public String getId() {
			return id;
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

		public String getAddress() {
			return address;
		}

		public String getX_point() {
			return x_point;
		}

		public String getY_point() {
			return y_point;
		}

		public String getDistance() {
			return distance;
		}

		public String getbGPS() {
			return bGPS;
		}

		public String getIs_favorite() {
			return is_favorite;
		}

	}
}
