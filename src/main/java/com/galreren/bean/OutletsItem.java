/*
 * Holds one outlet: id, name, address, person in charge and phone. All are strings with getters
 * only, so an outlet cannot be changed after it is filled.
 */
package com.galreren.bean;

/**
 * 运营网点（自提点）。
 */
public class OutletsItem {
	private String id;
	private String outletsname;
	private String address;
	private String principal;
	private String tel;

	public String getId() {
		return id;
	}

	public String getOutletsname() {
		return outletsname;
	}

	public String getAddress() {
		return address;
	}

	public String getPrincipal() {
		return principal;
	}

	public String getTel() {
		return tel;
	}
}
