/*
 * Reads the order payment reply: errCode and errMsg give the result, and item holds the
 * transaction number, which setItem can also replace.
 */
package com.galreren.bean;

/**
 * 订单的银联支付流水号（getupay_upacp_tn），tn 在 item 里
 */
public class UnionPayTnBean {
	private int errCode;
	private String errMsg;
	private UnionPayItem item;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public UnionPayItem getItem() {
		return item;
	}

	public void setItem(UnionPayItem item) {
		this.item = item;
	}

	/**
	 * Inner class, so a UnionPayItem built in code needs an enclosing UnionPayTnBean.
	 */
	public class UnionPayItem {
		private String tn;

		public String getTn() {
			return tn;
		}
	}
}
