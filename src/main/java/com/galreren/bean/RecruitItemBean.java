/*
 * Holds one row of a recruitment list: id, title, headcount, work date, price, end time, booking
 * time and status. All are strings with getters only.
 */
package com.galreren.bean;

/**
 * 招工列表中的一个招工单；status 为 1 待抢单、2 待开工、3 开工中、4 已完成、5 已失效
 */
public class RecruitItemBean {
	private String info_id;
	private String title;
	private String employ_number;
	private String employ_date;
	private String employ_price;
	private String end_time;
	private String book_time;
	/**
	 * Held as text, so a check for the in-progress state compares with "3", not with the number 3.
	 */
	private String status;

	public String getInfo_id() {
		return info_id;
	}

	public String getTitle() {
		return title;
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

	public String getEnd_time() {
		return end_time;
	}

	public String getBook_time() {
		return book_time;
	}

	public String getStatus() {
		return status;
	}
}
