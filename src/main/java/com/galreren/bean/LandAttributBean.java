package com.galreren.bean;

import java.util.List;
import java.util.Map;

/**
 * 土地属性选项：items 的 soiltype、irrigatetype 下是 {value} 列表
 */
public class LandAttributBean extends CommonBean {
	private Map<String, List<Map<String, String>>> items;

	public Map<String, List<Map<String, String>>> getItems() {
		return items;
	}
}
