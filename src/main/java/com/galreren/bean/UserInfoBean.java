/*
 * Holds the user's profile: nickname, real name, id number, the five region names from province to
 * village with their codes, and a membership flag. Every field has only a getter.
 */
package com.galreren.bean;

/**
 * 用户信息（getuserinfo 返回的 userinfo）
 */
public class UserInfoBean {
	private String nickname;
	private String user_cname;
	private String idcard;
	private String province;
	private String city;
	private String district;
	private String town;
	private String village;
	/**
	 * The codes pair with the names above level by level, e.g. provincecode goes with province.
	 */
	private String provincecode;
	private String citycode;
	private String districtcode;
	private String towncode;
	private String villagecode;
	/**
	 * The only boolean field here; it is false unless the source sets it, and its getter is
	 * getIsPurchasingAgencyMember rather than an is-prefixed name.
	 */
	private boolean isPurchasingAgencyMember;

	public String getNickname() {
		return nickname;
	}

	public String getUser_cname() {
		return user_cname;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getProvince() {
		return province;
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

	public String getProvincecode() {
		return provincecode;
	}

	public String getCitycode() {
		return citycode;
	}

	public String getDistrictcode() {
		return districtcode;
	}

	public String getTowncode() {
		return towncode;
	}

	public String getVillagecode() {
		return villagecode;
	}

	public boolean getIsPurchasingAgencyMember() {
		return isPurchasingAgencyMember;
	}
}
