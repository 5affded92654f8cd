/*
 * Holds one branch of an agent.
 */
package com.galreren.bean;

/**
 * 代理商的一个网点：编号、名称、最近登录时间、网点编码、负责人、电话、地址
 */
public class BranchManageBean {
	/**
	 * Only branch_id is read-only; the name, time, serial, principal, phone and address have
	 * setters so list code can edit or build an entry.
	 */
	private String branch_id;
	private String name;
	/**
	 * Kept as the string received, not parsed as a date.
	 */
	private String latest_time;
	private String serial;
	private String principal;
	private String tel;
	private String addr;

	public String getBranch_id() {
		return branch_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLatest_time() {
		return latest_time;
	}

	public void setLatest_time(String latest_time) {
		this.latest_time = latest_time;
	}

	public String getSerial() {
		return serial;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
}
