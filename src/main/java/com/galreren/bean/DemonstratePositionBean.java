/*
 * Reads a field's submitted position under the common result.
 */
package com.galreren.bean;

/**
 * 示范田已提交的位置：bcheck "0" 未定位，"1" 已定位，"2" 已定位但可重新提交
 */
public class DemonstratePositionBean extends CommonBean {
	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * 位置数据：x_point 经度，y_point 纬度
	 */
	public static class Data {
		/**
		 * Callers branch on this code, then read the two points only when a position exists.
		 */
		private String bcheck;
		private String x_point;
		private String y_point;

		public String getBcheck() {
			return bcheck;
		}

		public String getX_point() {
			return x_point;
		}

		public String getY_point() {
			return y_point;
		}

	}
}
