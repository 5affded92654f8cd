package com.galreren.bean;

/**
 * 地址列表（getaddresslist）的外层；地址在 data 数组里，由 AddressItemBean 读取。
 */
public class AddressListBean extends CommonBean {
}
