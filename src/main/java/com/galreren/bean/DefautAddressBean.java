/*
 * Reads the default-address reply into one AddressItemBean.
 */
package com.galreren.bean;

/**
 * 默认收货地址（getdefaultaddress）；没有默认地址时 data 里没有 address_id。
 */
public class DefautAddressBean {
	private int errCode;
	/**
	 * Code must check address_id inside it before treating it as a real address.
	 */
	private AddressItemBean data;

	public int getErrCode() {
		return errCode;
	}

	public AddressItemBean getData() {
		return data;
	}
}
