/*
 * Holds one account-detail entry as nine String fields with get and set pairs. It does no parsing
 * or checking, so amounts and times stay in whatever text form they were set in. It implements
 * Serializable so an instance can pass through Java serialization.
 */
package com.galreren.bean;

import java.io.Serializable;

/*
 * 账户明细
 */
public class AccountDetailBean implements Serializable{
	/**
	 * Kept fixed so serialized forms stay readable while the fields are unchanged; changing it
	 * makes earlier serialized instances fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	
	private String title;
	/**
	 * Held as text, so a caller must parse it before doing arithmetic.
	 */
	private String change_amount;
	private String change_type;
	private String paid_time;
	private String change_note;
	private String bussiness_type;
	private String bussiness_id;
	private String user_note;
	private String id;
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getChange_amount() {
		return change_amount;
	}
	public void setChange_amount(String change_amount) {
		this.change_amount = change_amount;
	}
	public String getChange_type() {
		return change_type;
	}
	public void setChange_type(String change_type) {
		this.change_type = change_type;
	}
	public String getPaid_time() {
		return paid_time;
	}
	public void setPaid_time(String paid_time) {
		this.paid_time = paid_time;
	}
	public String getBussiness_type() {
		return bussiness_type;
	}
	public void setBussiness_type(String bussiness_type) {
		this.bussiness_type = bussiness_type;
	}
	public String getBussiness_id() {
		return bussiness_id;
	}
	public void setBussiness_id(String bussiness_id) {
		this.bussiness_id = bussiness_id;
	}
	public String getUser_note() {
		return user_note;
	}
	public void setUser_note(String user_note) {
		this.user_note = user_note;
	}
	public String getChange_note() {
		return change_note;
	}
	public void setChange_note(String change_note) {
		this.change_note = change_note;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	
}
