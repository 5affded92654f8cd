package com.galreren.bean;

/**
 * 示范田的收藏状态："1" 已收藏
 */
public class DemonstrateDetailCollctionBean {
	private int errCode;
	private String errMsg;
	private String is_favorite;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getIs_favorite() {
		return is_favorite;
	}

}
