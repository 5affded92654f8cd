/*
 * Reads the user's favorite demonstration fields under the common result. Each item adds area, the
 * count of new records and the latest update time to the usual contact and position fields.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 收藏的示范田列表：newscount 为收藏后新增的种植记录数
 */
public class DemonstrateSiteScanCollectionBean extends CommonBean {
	/**
	 * Named item, unlike the items of the other list beans, so the reply key must match this name.
	 */
	private ArrayList<DemonstrateSiteCollectionItem> item;

	public ArrayList<DemonstrateSiteCollectionItem> getItem() {
		return item;
	}

	/**
	 * 收藏夹的一项
	 */
	public static class DemonstrateSiteCollectionItem {
		private String id;
		private String farmer_name;
		private String tel;
		private String crop;
		private String area;
		private String address;
		private String x_point;
		private String y_point;
		private String distance;
		private String bGPS;
		/**
		 * A string count, used to show how many records are unread.
		 */
		private String newscount;
		/**
		 * Kept as the string received.
		 */
		private String latestupdate;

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

		public String getArea() {
			return area;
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

		public String getNewscount() {
			return newscount;
		}

		public String getLatestupdate() {
			return latestupdate;
		}

	}
}
