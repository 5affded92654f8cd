/*
 * Reads the selectable banks as loose rows of string maps.
 */
package com.galreren.bean;

import java.util.List;
import java.util.Map;

/**
 * 可选的收款银行（getpayeelist 的返回），每行有 bank_name 和 pay_id
 */
public class GetBanksBean {
	private int errCode;
	private String errMsg;
	/**
	 * Each map is read by key, so a missing key gives null instead of a parse error.
	 */
	private List<Map<String, String>> rows;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public List<Map<String, String>> getRows() {
		return rows;
	}
}
