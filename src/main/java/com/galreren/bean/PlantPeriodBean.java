/*
 * Reads a crop's growing-period list as PlantPeriodItem entries, on top of the common reply
 * fields.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 作物的种植周期列表
 */
public class PlantPeriodBean extends CommonBean {
	private ArrayList<PlantPeriodItem> item;

	public ArrayList<PlantPeriodItem> getItem() {
		return item;
	}
}
