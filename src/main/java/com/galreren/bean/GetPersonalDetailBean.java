/*
 * Reads the buyer's personal details with the error fields. The name, ID card, address, payee and
 * bank count are strings, and the region comes as a nested BaseAddressBean.
 */
package com.galreren.bean;

/**
 * 代购员个人信息（getpersonaldetail 的返回）
 */
public class GetPersonalDetailBean {
	private int errCode;
	private String errMsg;
	private String name;
	private String idcard;
	private String address;
	private String payee;
	/**
	 * A string count that callers parse before branching on whether any card exists.
	 */
	private String bank_count;
	/**
	 * Null when the reply has no areas object.
	 */
	private BaseAddressBean areas;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getName() {
		return name;
	}

	public String getIdcard() {
		return idcard;
	}

	public String getAddress() {
		return address;
	}

	public String getPayee() {
		return payee;
	}

	public String getBank_count() {
		return bank_count;
	}

	public BaseAddressBean getAreas() {
		return areas;
	}
}
