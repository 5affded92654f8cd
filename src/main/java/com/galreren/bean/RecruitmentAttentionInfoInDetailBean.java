/*
 * Extends DataReturnBean with one item field, a RecruitmentAttentionInfoInDetailItem that stays
 * null until setItem is called.
 */
package com.galreren.bean;

public class RecruitmentAttentionInfoInDetailBean extends DataReturnBean {
	private RecruitmentAttentionInfoInDetailItem item;

	public RecruitmentAttentionInfoInDetailItem getItem() {
		return item;
	}

	public void setItem(RecruitmentAttentionInfoInDetailItem item) {
		this.item = item;
	}

}
