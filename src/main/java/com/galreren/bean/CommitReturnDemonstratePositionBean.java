package com.galreren.bean;

/**
 * 提交示范田位置的结果
 */
public class CommitReturnDemonstratePositionBean extends CommonBean {
}
