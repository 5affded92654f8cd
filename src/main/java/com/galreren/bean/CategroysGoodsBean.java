/*
 * Carries a result made of an error code and message, a list of categories that each hold their
 * goods, and a separate category menu tree.
 */
package com.galreren.bean;

import java.util.List;

public class CategroysGoodsBean {
    /**
     * Stays 0 if never set, since a primitive int field defaults to 0.
     */
    private int errCode;
    private List<CategroyGoodsBean> data;
    private List<CategoryMenuBean> menu_data;
    private String errMsg;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public List<CategroyGoodsBean> getData() {
        return data;
    }

    public void setData(List<CategroyGoodsBean> data) {
        this.data = data;
    }

    public List<CategoryMenuBean> getMenu_data() {
        return menu_data;
    }

    public void setMenu_data(List<CategoryMenuBean> menu_data) {
        this.menu_data = menu_data;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
