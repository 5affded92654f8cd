package com.galreren.bean;

/**
 * 示范点列表的结果（列表本身由 items 数组另行解析）
 */
public class AgricultureSiteListBean extends CommonBean {
}
