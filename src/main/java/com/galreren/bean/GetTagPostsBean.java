/*
 * Wraps one page of tagged articles. It reuses the article item type of GetCategoryPostsBean, so
 * an item from either response has the same fields.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 按标签（播种、日常管理、采收）与作物取的文章：status 为 OK（有文章）、NULL（没有更多）或 ERROR
 */
public class GetTagPostsBean {
	private String status;
	/**
	 * Nothing initializes this list, so it stays null if the response has no posts field.
	 */
	private ArrayList<GetCategoryPostsBean.GetCategoryItem> posts;

	public String getStatus() {
		return status;
	}

	public ArrayList<GetCategoryPostsBean.GetCategoryItem> getPosts() {
		return posts;
	}
}
