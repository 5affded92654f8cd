package com.galreren.bean;

/**
 * 账户明细列表的返回，明细行在 data 中由 AccountDetailBean 读取
 */
public class AccountDetailListBean extends CommonBean {
}
