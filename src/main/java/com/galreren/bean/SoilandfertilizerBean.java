/*
 * Reads one page of soil-test entries: a status string and a list of plots, each with id, land,
 * farmer and usual crops as text.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 土肥技术（测土配方）列表：status 为 OK、NULL（没有更多）或 ERROR
 */
public class SoilandfertilizerBean {
	private String status;
	/**
	 * Null when the reply has no posts, so check for null before iterating.
	 */
	private ArrayList<SoilandfertilizerItem> posts;

	public String getStatus() {
		return status;
	}

	public ArrayList<SoilandfertilizerItem> getPosts() {
		return posts;
	}

	/**
	 * 一块测土的地：地块、农户、常种作物
	 */
	public static class SoilandfertilizerItem {
		private String id;
		private String land;
		private String farmer;
		private String oftencrops;

		public String getId() {
			return id;
		}

		public String getLand() {
			return land;
		}

		public String getFarmer() {
			return farmer;
		}

		public String getOftencrops() {
			return oftencrops;
		}
	}
}
