package com.galreren.bean;

/**
 * 选种结果的返回（品种由调用方从 "data" 数组读出为 GetSeedListItem）
 */
public class GetSeedList extends CommonBean {
}
