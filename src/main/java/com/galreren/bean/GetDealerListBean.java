package com.galreren.bean;

import java.util.ArrayList;

/**
 * 可选的零售商（收货人）列表应答
 */
public class GetDealerListBean {
	private int errCode;
	private String errMsg;
	private ArrayList<DealerItem> data;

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

	public ArrayList<DealerItem> getData() {
		return data;
	}

	public void setData(ArrayList<DealerItem> data) {
		this.data = data;
	}

	/**
	 * 一个零售商：昵称与用户名（手机号）
	 */
	public static class DealerItem {
		private String nickname;
		private String username;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}
	}
}
