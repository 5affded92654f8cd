/*
 * One node of a category menu tree: an id, a name and a list of child nodes of the same type.
 */
package com.galreren.bean;

import java.util.List;

public class CategoryMenuBean {
    private String cat_id;
    private String cat_name;
    /**
     * Children can nest to any depth; a walk must stop on a null or empty list.
     */
    private List<CategoryMenuBean> sub_menu;


    public String getCat_id() {
        return cat_id;
    }

    public void setCat_id(String cat_id) {
        this.cat_id = cat_id;
    }

    public List<CategoryMenuBean> getSub_menu() {
        return sub_menu;
    }

    public void setSub_menu(List<CategoryMenuBean> sub_menu) {
        this.sub_menu = sub_menu;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

}
