package com.galreren.bean;

/**
 * 品种详情的返回（详情由调用方从 "data" 读出为 GetSeedDetailItem）
 */
public class GetSeedDetailBean extends CommonBean {
}
