package com.galreren.bean;

/**
 * 销售端订单列表应答：errCode/errMsg；订单在 data 数组里
 */
public class NonePaymentOrderListBean extends CommonBean {
}
