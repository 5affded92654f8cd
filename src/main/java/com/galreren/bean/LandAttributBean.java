package com.galreren.bean;

import java.util.List;
import java.util.Map;

/**
 * 土地属性选项：items 的 soiltype、irrigatetype 下是 {value} 列表
 */
public class LandAttributBean {
	private int errCode;
	private String errMsg;
	private Map<String, List<Map<String, String>>> items;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public Map<String, List<Map<String, String>>> getItems() {
		return items;
	}

}
