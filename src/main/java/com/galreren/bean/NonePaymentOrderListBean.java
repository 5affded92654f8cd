package com.galreren.bean;

/**
 * 销售端订单列表应答：errCode/errMsg；订单在 data 数组里
 */
public class NonePaymentOrderListBean {
	private int errCode;
	private String errMsg;

	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
}
