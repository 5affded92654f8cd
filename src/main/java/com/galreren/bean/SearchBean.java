/*
 * Reads the typing-suggestion reply: errCode and errMsg give the result, and data lists the
 * suggested names.
 */
package com.galreren.bean;

import java.util.List;

/**
 * 输入时的联想词（getsearchinglist）。
 */
public class SearchBean {
	private int errCode;
	private String errMsg;
	/**
	 * Null if the reply lacks data.
	 */
	private List<SearchListBean> data;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public List<SearchListBean> getData() {
		return data;
	}
}
