/*
 * Reads the popular farming search words as plain strings plus a status string, unlike
 * HotSearchBean, which uses errCode and item objects.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 学农技热门搜索词
 */
public class SearchNormalKeysBean {
	private String status;
	private ArrayList<String> posts;

	public String getStatus() {
		return status;
	}

	public ArrayList<String> getPosts() {
		return posts;
	}
}
