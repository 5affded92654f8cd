/*
 * Extends the sellable product with a quantity to buy, and inherits its goods id, name, price and
 * the rest.
 */
package com.galreren.bean;

/**
 * 零售下单的商品（销售清单的一行）与购买数量 num（文本，"0" 为不买）
 */
public class SaleItemsBean extends SetProductItemBean {
	/**
	 * num is text, so parse it before multiplying by the price.
	 */
	private String num;

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}
}
