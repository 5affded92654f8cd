package com.galreren.bean;

/**
 * 订单详情应答：收货信息、金额、配送方式与自提网点；商品行在 item 数组里
 */
public class OrderDetailBean {
	private int errCode;
	private String errMsg;
	private String order_id;
	private String order_sn;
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
	private String principal;
	private String outletstel;
	private String outletsaddress;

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

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

	public String getOrder_amount() {
		return order_amount;
	}

	public void setOrder_amount(String order_amount) {
		this.order_amount = order_amount;
	}

	public String getAdd_time() {
		return add_time;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getProvince_name() {
		return province_name;
	}

	public void setProvince_name(String province_name) {
		this.province_name = province_name;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	public String getDistrict_name() {
		return district_name;
	}

	public void setDistrict_name(String district_name) {
		this.district_name = district_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPeisong() {
		return peisong;
	}

	public void setPeisong(String peisong) {
		this.peisong = peisong;
	}

	public String getShipping_id() {
		return shipping_id;
	}

	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}

	public String getPrincipal() {
		return principal;
	}

	public void setPrincipal(String principal) {
		this.principal = principal;
	}

	public String getOutletstel() {
		return outletstel;
	}

	public void setOutletstel(String outletstel) {
		this.outletstel = outletstel;
	}

	public String getOutletsaddress() {
		return outletsaddress;
	}

	public void setOutletsaddress(String outletsaddress) {
		this.outletsaddress = outletsaddress;
	}

	/**
	 * 订单中的一个商品：名称、单价、数量与单位、图片路径
	 */
	public static class OrderDetailItem {
		private String product_name;
		private String price;
		private String num;
		private String num_unit;
		private String product_image;

		public String getProduct_name() {
			return product_name;
		}

		public void setProduct_name(String product_name) {
			this.product_name = product_name;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}

		public String getNum_unit() {
			return num_unit;
		}

		public void setNum_unit(String num_unit) {
			this.num_unit = num_unit;
		}

		public String getProduct_image() {
			return product_image;
		}

		public void setProduct_image(String product_image) {
			this.product_image = product_image;
		}
	}
}
