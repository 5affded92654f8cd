/*
 * Reads an order detail reply: result code, order id and number, amount, time, consignee and
 * phone, the address split into province, city, district and street, the delivery fields, and the
 * pickup point's principal, phone and address. The line items use the nested OrderDetailItem, and
 * this class holds no field for them, so they are read on their own.
 */
package com.galreren.bean;

/**
 * 订单详情应答：收货信息、金额、配送方式与自提网点；商品行在 item 数组里
 */
public class OrderDetailBean {
	private int errCode;
	private String order_id;
	private String order_sn;
	/**
	 * The amount is text and is not computed here from the item prices.
	 */
	private String order_amount;
	private String add_time;
	private String consignee;
	private String tel;
	private String province_name;
	private String city_name;
	private String district_name;
	private String address;
	private String peisong;
	private String shipping_id;
	/**
	 * principal, outletstel and outletsaddress describe the pickup point and are separate from the
	 * consignee fields above.
	 */
	private String principal;
	private String outletstel;
	private String outletsaddress;

	public int getErrCode() {
		return errCode;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getConsignee() {
		return consignee;
	}

	public String getTel() {
		return tel;
	}

	public String getProvince_name() {
		return province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public String getAddress() {
		return address;
	}

	public String getPeisong() {
		return peisong;
	}

	public String getShipping_id() {
		return shipping_id;
	}

	public String getPrincipal() {
		return principal;
	}

	public String getOutletstel() {
		return outletstel;
	}

	public String getOutletsaddress() {
		return outletsaddress;
	}

	/**
	 * 订单中的一个商品：名称、单价、数量与单位、图片路径
	 */
	public static class OrderDetailItem {
		private String product_name;
		/**
		 * price and num are text; a line total needs both parsed first, e.g. price "12.5" times
		 * num "4" gives 50.
		 */
		private String price;
		private String num;
		private String num_unit;
		private String product_image;

		public String getProduct_name() {
			return product_name;
		}

		public String getPrice() {
			return price;
		}

		public String getNum() {
			return num;
		}

		public String getNum_unit() {
			return num_unit;
		}

		public String getProduct_image() {
			return product_image;
		}
	}
}
