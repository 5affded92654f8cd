/*
 * Holds the login reply: session id, user id, user type, behalf flag, two nickname fields, the
 * five-level region by name and by code, and the ask-expert profile. account and pwd are the only
 * fields with setters, so they are the only ones code can change after the reply is read.
 */
package com.galreren.bean;

/**
 * 登录返回：会话、用户类型与所在地区；account 与 pwd 由登录界面填入
 */
public class LoginBean {
	private int errCode;
	private String account;
	private String pwd;
	private String userid;
	private String sid;
	private String type;
	private String isbehalfer;
	private String nickname;
	/**
	 * nickname and nick_name are separate keys, and each getter returns only its own field, so a
	 * caller wanting a fallback must check both.
	 */
	private String nick_name;
	/**
	 * The region names from province down to village pair level by level with the codes below,
	 * e.g. province with provincecode.
	 */
	private String province;
	private String city;
	private String district;
	private String town;
	private String village;
	/**
	 * The codes are kept as strings, so any leading zeros in a code stay as given.
	 */
	private String provincecode;
	private String citycode;
	private String districtcode;
	private String towncode;
	private String villagecode;
	/**
	 * Null if the reply has no askexpert_userinfo object.
	 */
	private AskexpertUserinfo askexpert_userinfo;

	public int getErrCode() {
		return errCode;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public String getUserid() {
		return userid;
	}

	public String getSid() {
		return sid;
	}

	public String getType() {
		return type;
	}

	public String getIsbehalfer() {
		return isbehalfer;
	}

	public String getNickname() {
		return nickname;
	}

	public String getNick_name() {
		return nick_name;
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

	public AskexpertUserinfo getAskexpert_userinfo() {
		return askexpert_userinfo;
	}

	/**
	 * 问专家的用户信息
	 */
	public static class AskexpertUserinfo {
		private String avatar;
		private String manager_fid;

		public String getAvatar() {
			return avatar;
		}

		public String getManager_fid() {
			return manager_fid;
		}
	}
}
