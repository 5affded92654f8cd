package com.galreren.bean;

/**
 * 商品在收货地址的销售状态（getgoodsregionstatus）的外层；内容在 data 里，由 GoodsRegionStatusInfoBean 读取。
 */
public class GoodsRegionStatusBean extends CommonBean {
}
