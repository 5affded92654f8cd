/*
 * Wraps the list of discount activities offered for an order, together with an error code. Each
 * ActTypeBean holds its id, name, type code, type parameter and the goods it covers, all as
 * strings.
 */
package com.galreren.bean;

import java.util.List;

/**
 * 订单可用的优惠活动（getfavourableinfo）。act_type "1" 满减 act_type_ext 元，"2" 按 act_type_ext 折（百分比），
 * 只对 goods_ids 里的商品。
 */
public class ActTypesBean {
	private int errCode;
	/**
	 * Holds null when the reply has no data array.
	 */
	private List<ActTypeBean> data;

	public int getErrCode() {
		return errCode;
	}

	public List<ActTypeBean> getData() {
		return data;
	}

	public class ActTypeBean {
		private String act_id;
		private String act_name;
		private String act_type;
		private String act_type_ext;
		/**
		 * Kept as one string as received, not as a parsed list.
		 */
		private String goods_ids;

		public String getAct_id() {
			return act_id;
		}

		public String getAct_name() {
			return act_name;
		}

		public String getAct_type() {
			return act_type;
		}

		public String getAct_type_ext() {
			return act_type_ext;
		}

		public String getGoods_ids() {
			return goods_ids;
		}
	}
}
