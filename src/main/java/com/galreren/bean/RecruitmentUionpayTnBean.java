/*
 * Reads the deposit payment reply: the result fields from DataReturnBean plus the transaction
 * number in item.
 */
package com.galreren.bean;

/**
 * 招工保证金的银联支付流水号（getdepositupacptn），tn 在 item 里
 */
public class RecruitmentUionpayTnBean extends DataReturnBean {
	private TnItem item;

	public TnItem getItem() {
		return item;
	}

	/**
	 * Inner class, so a TnItem built in code needs an enclosing instance.
	 */
	public class TnItem {
		private String tn;

		public String getTn() {
			return tn;
		}
	}
}
