/*
 * Plain record of six values: a Long id, three strings (userId, toUser and seedNos) and two ints
 * (page_type and isUpdate). Three constructors build an empty record, an id-only record or a fully
 * populated one, and every field also has a getter and a setter.
 */
package com.galreren.bean;

/**
 * 上传保存记录表
 */

public class UpdateSaveCode {
	/**
	 * A boxed Long, so it can be null, as it is after the no-argument constructor. The two int
	 * fields start at 0 instead.
	 */
	private Long id;
	private String userId;
	private String toUser;
	private String seedNos;
	private int page_type;
	private int isUpdate;

	public UpdateSaveCode() {
	}

	/**
	 * Sets only the id. The strings stay null and page_type and isUpdate stay 0.
	 */
	public UpdateSaveCode(Long id) {
		this.id = id;
	}

	public UpdateSaveCode(Long id, String userId, String toUser,
			String seedNos, int page_type, int isUpdate) {
		this.id = id;
		this.userId = userId;
		this.toUser = toUser;
		this.seedNos = seedNos;
		this.page_type = page_type;
		this.isUpdate = isUpdate;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
	}

	public String getSeedNos() {
		return seedNos;
	}

	public void setSeedNos(String seedNos) {
		this.seedNos = seedNos;
	}

	public int getPage_type() {
		return page_type;
	}

	public void setPage_type(int page_type) {
		this.page_type = page_type;
	}

	public int getIsUpdate() {
		return isUpdate;
	}

	public void setIsUpdate(int isUpdate) {
		this.isUpdate = isUpdate;
	}

}
