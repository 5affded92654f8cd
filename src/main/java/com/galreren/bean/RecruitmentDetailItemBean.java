/*
 * Holds the full detail of one recruitment order: the fields of a list row plus address, start
 * time, remark, and the names and phones of both sides. Every field is a string with a getter
 * only.
 */
package com.galreren.bean;

/**
 * 招工单详情：招工方（proprietor）与抢单人（employee）的姓名和电话，地址为 "省-市-县-乡镇-村"
 */
public class RecruitmentDetailItemBean {
	private String info_id;
	private String title;
	/**
	 * status is text, coded the same way as in RecruitItemBean.
	 */
	private String status;
	private String employ_number;
	private String employ_date;
	private String employ_price;
	/**
	 * Splitting on "-" gives five parts, e.g. "A-B-C-D-E" gives A to E; a region name that itself
	 * contains "-" would add more parts.
	 */
	private String employ_address;
	private String start_time;
	private String end_time;
	private String remark;
	private String proprietor_name;
	private String proprietor_phone;
	private String employee_name;
	private String employee_phone;

	public String getInfo_id() {
		return info_id;
	}

	public String getTitle() {
		return title;
	}

	public String getStatus() {
		return status;
	}

	public String getEmploy_number() {
		return employ_number;
	}

	public String getEmploy_date() {
		return employ_date;
	}

	public String getEmploy_price() {
		return employ_price;
	}

	public String getEmploy_address() {
		return employ_address;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getRemark() {
		return remark;
	}

	public String getProprietor_name() {
		return proprietor_name;
	}

	public String getProprietor_phone() {
		return proprietor_phone;
	}

	public String getEmployee_name() {
		return employee_name;
	}

	public String getEmployee_phone() {
		return employee_phone;
	}
}
