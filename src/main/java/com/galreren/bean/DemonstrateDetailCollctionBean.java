/*
 * Adds the favorite flag to the common result; the value stays a string.
 */
package com.galreren.bean;

/**
 * 示范田的收藏状态："1" 已收藏
 */
public class DemonstrateDetailCollctionBean extends CommonBean {
	private String is_favorite;

	public String getIs_favorite() {
		return is_favorite;
	}
}
