/*
 * Holds one hot search word; id can be set but has no getter, so only hot_words can be read back.
 */
package com.galreren.bean;

/**
 * 一个热门搜索词。
 */
public class HotSearchListBean {
	private String id;
	private String hot_words;

	public void setId(String id) {
		this.id = id;
	}

	public String getHot_words() {
		return hot_words;
	}

	public void setHot_words(String hot_words) {
		this.hot_words = hot_words;
	}
}
