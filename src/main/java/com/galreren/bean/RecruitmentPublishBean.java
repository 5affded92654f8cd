/*
 * Extends DataReturnBean with one item, a RecruitmentPublishItemBean carrying a single info_id
 * string. The nested class is non-static, so each instance is tied to an enclosing
 * RecruitmentPublishBean.
 */
package com.galreren.bean;

public class RecruitmentPublishBean extends DataReturnBean {
	private RecruitmentPublishItemBean item;

	public RecruitmentPublishItemBean getItem() {
		return item;
	}

	public void setItem(RecruitmentPublishItemBean item) {
		this.item = item;
	}

	public class RecruitmentPublishItemBean {
		private String info_id;

		public String getInfo_id() {
			return info_id;
		}

		public void setInfo_id(String info_id) {
			this.info_id = info_id;
		}
	}

}
