/*
 * Reads a store's location reply under the common result.
 */
package com.galreren.bean;

/**
 * 门店定位信息：data 为空表示门店尚未定位
 */
public class GetLocationInfoBean extends CommonBean {
	private LocationBean data;

	public LocationBean getData() {
		return data;
	}

	/**
	 * Holds the coordinates, street address, notice text and hotline, all as strings.
	 */
	public static class LocationBean {
		/**
		 * Paired with y_position and parsed before the point is placed on a map.
		 */
		private String x_position;
		private String y_position;
		private String detail_address;
		private String attention_info;
		private String hot_line;

		public String getX_position() {
			return x_position;
		}

		public String getY_position() {
			return y_position;
		}

		public String getDetail_address() {
			return detail_address;
		}

		public String getAttention_info() {
			return attention_info;
		}

		public String getHot_line() {
			return hot_line;
		}
	}
}
