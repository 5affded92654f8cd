/*
 * Holds one delivery address with its id, type and status codes, the consignee's name, mobile and
 * ID card, and a five-level region plus street address. The id, type, status, consignee, idcard
 * and disid have only getters. The mobile, region names and street address also have setters, so
 * an edit form can change them on the same object.
 */
package com.galreren.bean;

/**
 * 收货地址：type 为 "0" 是本人地址，status 为 "1" 是默认地址；disid 为区县编码
 */
public class AddressItemBean {
	private String address_id;
	private String type;
	private String status;
	private String consignee;
	private String mobile;
	private String idcard;
	private String province;
	private String city;
	private String district;
	/**
	 * Kept separately from the region names, since setting district does not change it.
	 */
	private String disid;
	private String town;
	private String village;
	private String address;

	public String getAddress_id() {
		return address_id;
	}

	public String getType() {
		return type;
	}

	public String getStatus() {
		return status;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getDisid() {
		return disid;
	}

	public String getTown() {
		return town;
	}

	public void setTown(String town) {
		this.town = town;
	}

	public String getVillage() {
		return village;
	}

	public void setVillage(String village) {
		this.village = village;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
