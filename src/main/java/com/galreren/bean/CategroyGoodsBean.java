/*
 * Groups the GoodsItemBean entries of one category, which is identified by cat_id and cat_name.
 */
package com.galreren.bean;

import java.util.List;

public class CategroyGoodsBean {
    private String cat_id;
    private String cat_name;
    /**
     * Left null until set, so readers should check it before iterating.
     */
    private List<GoodsItemBean> items;

    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public List<GoodsItemBean> getItems() {
        return items;
    }

    public void setItems(List<GoodsItemBean> items) {
        this.items = items;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }
}
