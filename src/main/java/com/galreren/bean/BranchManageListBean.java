package com.galreren.bean;

/**
 * 网点列表应答：errCode/errMsg；网点在 items 数组里
 */
public class BranchManageListBean extends CommonBean {
}
