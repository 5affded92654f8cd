package com.galreren.bean;

import java.util.ArrayList;

/**
 * 可销售商品列表应答：errCode 以文本比较（"0"、"92"、"-102"）
 */
public class SetProductArrayBean {
	private String errCode;
	private String errMsg;
	private ArrayList<SetProductItemBean> data;

	public String getErrCode() {
		return errCode;
	}

	public void setErrCode(String errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}

	public ArrayList<SetProductItemBean> getData() {
		return data;
	}

	public void setData(ArrayList<SetProductItemBean> data) {
		this.data = data;
	}
}
