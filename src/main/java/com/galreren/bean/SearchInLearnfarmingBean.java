/*
 * Reads one page of farming-knowledge search hits: a status string and a list of items, each with
 * id, title, summary and target.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 学农技搜索结果：status 为 OK、NULL（没有更多）或 ERROR
 */
public class SearchInLearnfarmingBean {
	private String status;
	/**
	 * Left null when the reply has no posts field, so check for null before iterating.
	 */
	private ArrayList<SearchInLearnfarmingItem> posts;

	public String getStatus() {
		return status;
	}

	public ArrayList<SearchInLearnfarmingItem> getPosts() {
		return posts;
	}

	/**
	 * Static nested, so items can be created without an outer bean.
	 */
	public static class SearchInLearnfarmingItem {
		private String id;
		private String title;
		private String summary;
		private String target;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getSummary() {
			return summary;
		}

		public String getTarget() {
			return target;
		}
	}
}
