package com.galreren.bean;

/**
 * 选种子：作物或田地属性列表的返回（列表本身由调用方从 "data" 数组读出）
 */
public class FieldAttribute extends CommonBean {
}
