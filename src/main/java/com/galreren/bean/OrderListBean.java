package com.galreren.bean;

/**
 * 订单列表应答：errCode/errMsg；订单行在 data（农户订单为 datas）数组里，由 JsonUtil.jsonToList 读出
 */
public class OrderListBean extends CommonBean {
}
