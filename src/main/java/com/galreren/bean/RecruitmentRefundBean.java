/*
 * Extends DataReturnBean with one item, a ReFundItem holding a single refund_status string.
 * ReFundItem is an inner class, so creating one needs an enclosing RecruitmentRefundBean.
 */
package com.galreren.bean;

public class RecruitmentRefundBean extends DataReturnBean {
	private ReFundItem item;

	public ReFundItem getItem() {
		return item;
	}

	public void setItem(ReFundItem item) {
		this.item = item;
	}

	public class ReFundItem {
		private String refund_status;

		public String getRefund_status() {
			return refund_status;
		}

		public void setRefund_status(String refund_status) {
			this.refund_status = refund_status;
		}
	}

}
