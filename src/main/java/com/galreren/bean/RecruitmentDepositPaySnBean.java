/*
 * Extends DataReturnBean with one item, a PaySnItem that wraps a single info_sn string. PaySnItem
 * is an inner class, so creating one needs an outer instance.
 */
package com.galreren.bean;

public class RecruitmentDepositPaySnBean extends DataReturnBean {
	private PaySnItem item;

	public PaySnItem getItem() {
		return item;
	}

	public void setItem(PaySnItem item) {
		this.item = item;
	}

	public class PaySnItem {
		private String info_sn;

		public String getInfo_sn() {
			return info_sn;
		}

		public void setInfo_sn(String info_sn) {
			this.info_sn = info_sn;
		}
	}

}
