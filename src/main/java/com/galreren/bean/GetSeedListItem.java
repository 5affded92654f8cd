/*
 * Holds one variety from a seed-selection result: its id, an optional shop goods_id, name, main
 * picture, yield, and the comparison variety's name, yield and increase. Every field is a string
 * with only a getter, so nothing in this class can change a value once it is filled.
 */
package com.galreren.bean;

/**
 * 选种结果中的一个品种：产量、对照品种及其产量、增产幅度；有 goods_id 的可在商城购买
 */
public class GetSeedListItem {
	private String id;
	private String goods_id;
	private String name;
	private String main_pic;
	private String yield;
	private String compare_name;
	private String compare_yield;
	/**
	 * compare_up is held as text; nothing here derives it from yield and compare_yield.
	 */
	private String compare_up;

	public String getId() {
		return id;
	}

	public String getGoods_id() {
		return goods_id;
	}

	public String getName() {
		return name;
	}

	public String getMain_pic() {
		return main_pic;
	}

	public String getYield() {
		return yield;
	}

	public String getCompare_name() {
		return compare_name;
	}

	public String getCompare_yield() {
		return compare_yield;
	}

	public String getCompare_up() {
		return compare_up;
	}
}
