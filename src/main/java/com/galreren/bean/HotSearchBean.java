/*
 * Wraps the hot-search reply: errCode and errMsg report the result, and data holds the words, one
 * HotSearchListBean each.
 */
package com.galreren.bean;

import java.util.List;

/**
 * 热门搜索词（gethotsearchlist）。
 */
public class HotSearchBean {
	private int errCode;
	private String errMsg;
	/**
	 * Left null unless the reply has a data field.
	 */
	private List<HotSearchListBean> data;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public List<HotSearchListBean> getData() {
		return data;
	}
}
