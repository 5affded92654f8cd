/*
 * Adds the user's demonstration fields to the common result.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 我的示范田列表（管理员标志 isadmin 由页面直接从 JSON 读取）
 */
public class DemonstrateManageBean extends CommonBean {
	/**
	 * This list feeds DemonstrateManageAdapter.
	 */
	private ArrayList<DemonstrateMangeItem> items;

	public ArrayList<DemonstrateMangeItem> getItems() {
		return items;
	}
}
