/*
 * Holds an integer errCode and a data object, a ShipPaymentItem with one shipping_fee string.
 * Unlike MinePageUserInfoBean it carries no error message, and errCode is 0 until it is set.
 */
package com.galreren.bean;

public class ShipPaymentBean {
	private ShipPaymentItem data;
	private int errCode;

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public ShipPaymentItem getData() {
		return data;
	}

	public void setData(ShipPaymentItem data) {
		this.data = data;
	}

	public class ShipPaymentItem {
		private String shipping_fee;

		public String getShipping_fee() {
			return shipping_fee;
		}

		public void setShipping_fee(String shipping_fee) {
			this.shipping_fee = shipping_fee;
		}
	}
}
