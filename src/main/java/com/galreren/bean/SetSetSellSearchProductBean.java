/*
 * Wraps a list of SetProductItemBean entries and does not extend DataReturnBean. items is null
 * until setItems stores a list reference.
 */
package com.galreren.bean;

import java.util.ArrayList;

public class SetSetSellSearchProductBean {
	private ArrayList<SetProductItemBean> items;

	public ArrayList<SetProductItemBean> getItems() {
		return items;
	}

	public void setItems(ArrayList<SetProductItemBean> items) {
		this.items = items;
	}

}
