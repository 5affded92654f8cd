/*
 * Reads one level of the area list, with each entry an id and a name.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 地区列表（省、市、县、乡镇、村）：每级的 id 是下一级请求的上级编号
 */
public class SelectPCCBean extends CommonBean {
	private ArrayList<AreaItemBean> data;

	public ArrayList<AreaItemBean> getData() {
		return data;
	}

	/**
	 * Static nested, so an area can be built without a list bean.
	 */
	public static class AreaItemBean {
		/**
		 * Text id; it is passed back unchanged rather than parsed.
		 */
		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}
	}
}
