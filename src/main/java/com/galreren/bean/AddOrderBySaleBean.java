package com.galreren.bean;

/**
 * 销售端下单应答
 */
public class AddOrderBySaleBean extends CommonBean {
}
