/*
 * Holds one growing period: an id and the period text.
 */
package com.galreren.bean;

/**
 * 种植周期
 */
public class PlantPeriodItem {
	private String id;
	private String period;

	public String getId() {
		return id;
	}

	public String getPeriod() {
		return period;
	}

}
