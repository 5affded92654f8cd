package com.galreren.bean;

/**
 * 商品详情回复（getproductrecord2）的外层；商品字段在 data 里，由 GoodsItemBean 读取。
 */
public class GoodsDetailBean extends CommonBean {
}
