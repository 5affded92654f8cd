package com.galreren.bean;

import java.util.ArrayList;

/**
 * 作物的种植周期列表
 */
public class PlantPeriodBean {
	private int errCode;
	private String errMsg;
	private ArrayList<PlantPeriodItem> item;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public ArrayList<PlantPeriodItem> getItem() {
		return item;
	}

}
