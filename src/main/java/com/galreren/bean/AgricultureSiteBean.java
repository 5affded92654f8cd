/*
 * Holds one demonstration site's contact and field data as strings.
 */
package com.galreren.bean;

/**
 * 示范点
 */
public class AgricultureSiteBean {
	private String name;
	private String tel;
	private String addr;
	private String area;
	/**
	 * Soil property and irrigation type have only getters, while name, phone, address and area can
	 * also be set.
	 */
	private String soilproperty;
	private String irrigationtype;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSoilproperty() {
		return soilproperty;
	}

	public String getIrrigationtype() {
		return irrigationtype;
	}

}
