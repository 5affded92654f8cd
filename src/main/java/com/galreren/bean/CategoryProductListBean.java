/*
 * Reads a category or brand goods page. The outer object carries the error fields, while each
 * CategoryPageDataBean carries a brand list and that page's goods.
 */
package com.galreren.bean;

import java.util.List;

/**
 * 分类／品牌商品列表（getcatpagegoodslist、gethomesearchgoodslist）：data 的第一项带品牌列表和这一页的商品。
 */
public class CategoryProductListBean {
	private int errCode;
	private String errMsg;
	/**
	 * Code that reads brands and goods uses the first entry; an empty list means the page has
	 * nothing to show.
	 */
	private List<CategoryPageDataBean> data;

	public int getErrCode() {
		return errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public List<CategoryPageDataBean> getData() {
		return data;
	}

	/**
	 * Pairs the brand filter options with the goods of the same page.
	 */
	public class CategoryPageDataBean {
		private List<ProviderBean> provider_list;
		private List<GoodsItemBean> items;

		public List<ProviderBean> getProvider_list() {
			return provider_list;
		}

		public List<GoodsItemBean> getItems() {
			return items;
		}
	}

	/** 品牌 */
	public class ProviderBean {
		private String provider_id;
		private String provider_name;

		/**
		 * Lets callers build a brand entry, for example an "all brands" choice, alongside the
		 * parsed ones.
		 */
		public ProviderBean(String provider_id, String provider_name) {
			this.provider_id = provider_id;
			this.provider_name = provider_name;
		}

		public String getProvider_id() {
			return provider_id;
		}

		public String getProvider_name() {
			return provider_name;
		}
	}
}
