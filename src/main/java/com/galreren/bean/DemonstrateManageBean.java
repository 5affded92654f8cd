package com.galreren.bean;

import java.util.ArrayList;

/**
 * 我的示范田列表：isadmin 为 "1" 时是管理员，可按地区查看
 */
public class DemonstrateManageBean extends CommonBean {
	private String isadmin;
	private ArrayList<DemonstrateMangeItem> items;

	public String getIsadmin() {
		return isadmin;
	}

	public ArrayList<DemonstrateMangeItem> getItems() {
		return items;
	}
}
