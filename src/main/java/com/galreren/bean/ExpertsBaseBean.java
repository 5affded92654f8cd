package com.galreren.bean;

/**
 * 问专家接口返回的公共部分（state 为 "success" 表示成功，调用方直接从 JSON 读取）
 */
public class ExpertsBaseBean {
}
