/*
 * Holds five region names as strings; GetPersonalDetailBean uses it for the person's area.
 */
package com.galreren.bean;

/**
 * 省、市、区县、乡镇、村
 */
public class BaseAddressBean {
	private String pro;
	private String city;
	private String district;
	private String town;
	private String village;

	public String getPro() {
		return pro;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getTown() {
		return town;
	}

	public String getVillage() {
		return village;
	}
}
