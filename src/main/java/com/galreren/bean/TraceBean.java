package com.galreren.bean;

/**
 * 条码入库、出库（addSeedNo.do）的应答
 */
public class TraceBean extends CommonBean {
}
