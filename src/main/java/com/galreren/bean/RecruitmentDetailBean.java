/*
 * Extends DataReturnBean with a single RecruitmentDetailItemBean item, which stays null until
 * setItem runs.
 */
package com.galreren.bean;

public class RecruitmentDetailBean extends DataReturnBean {
	private RecruitmentDetailItemBean item;

	public RecruitmentDetailItemBean getItem() {
		return item;
	}

	public void setItem(RecruitmentDetailItemBean item) {
		this.item = item;
	}

}
