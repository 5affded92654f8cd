/*
 * Holds one bank card as strings, read-only through getters.
 */
package com.galreren.bean;

/**
 * 银行卡（收款账户）
 */
public class BankCardBean {
	private String id;
	/**
	 * Kept apart from id, which identifies the card record itself.
	 */
	private String pay_id;
	private String bank_name;
	private String pay_account;
	private String bank_shortinfo;

	public String getId() {
		return id;
	}

	public String getPay_id() {
		return pay_id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public String getPay_account() {
		return pay_account;
	}

	public String getBank_shortinfo() {
		return bank_shortinfo;
	}
}
