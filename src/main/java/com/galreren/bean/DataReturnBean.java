package com.galreren.bean;

/**
 * 劳务招工接口的通用返回：错误码与错误信息（errCode 0 为成功）
 */
public class DataReturnBean extends CommonBean {
}
