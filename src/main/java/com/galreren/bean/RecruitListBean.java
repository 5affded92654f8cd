/*
 * Reads one page of recruitment rows into item, on top of the result fields from DataReturnBean.
 */
package com.galreren.bean;

import java.util.List;

/**
 * 招工单列表的一页（errCode 92：没有更多数据）
 */
public class RecruitListBean extends DataReturnBean {
	private List<RecruitItemBean> item;

	public List<RecruitItemBean> getItem() {
		return item;
	}
}
