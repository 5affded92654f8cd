package com.galreren.bean;

/**
 * 提现申请的返回
 */
public class BankCardListBean extends CommonBean {
}
