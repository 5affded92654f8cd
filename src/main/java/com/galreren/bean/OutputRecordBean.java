/*
 * Holds one stock-out record. Each field has a getter and a setter, so a record can be parsed or
 * filled field by field.
 */
package com.galreren.bean;

/**
 * 一条出库记录：品种、收货人、地址、时间、条码
 */
public class OutputRecordBean {
	private String product_name;
	private String name;
	private String addr;
	/**
	 * time is text in whatever format it arrives in; nothing here parses it.
	 */
	private String time;
	/**
	 * The code is kept as a string, so long codes and leading zeros are not lost.
	 */
	private String seedNo;

	public String getProduct_name() {
		return product_name;
	}

	public void setProduct_name(String product_name) {
		this.product_name = product_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSeedNo() {
		return seedNo;
	}

	public void setSeedNo(String seedNo) {
		this.seedNo = seedNo;
	}
}
