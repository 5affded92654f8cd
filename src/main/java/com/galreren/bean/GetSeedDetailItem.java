/*
 * Holds the detail of one variety as sixteen String fields with get and set pairs and no logic. It
 * stores a main picture and four more, its own name, address and yield, a comparison name and
 * yield, and descriptive text. Most fields share names with GoodsItemBean fields, so moving data
 * between the two is a field-by-field copy. main_pic, self_yield and yield exist only here.
 */
package com.galreren.bean;

/**
 * 品种详情
 */
public class GetSeedDetailItem {
    private String goods_id;
    private String main_pic;
    /**
     * Each of pic1 to pic4 stays null when never set, so callers should check each one before
     * loading it.
     */
    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    private String self_name;

    private String self_address;
    private String self_yield;
    private String compare_name;
    private String compare_yield;
    /**
     * compare_up is stored as given, not worked out from self_yield and compare_yield here, so it
     * changes only through its setter.
     */
    private String compare_up;
    private String approval_number;

    private String feature_all;
    private String plant_manage;
    /**
     * Separate from self_yield; the two are set independently.
     */
    private String yield;

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getMain_pic() {
        return main_pic;
    }

    public void setMain_pic(String main_pic) {
        this.main_pic = main_pic;
    }

    public String getPic1() {
        return pic1;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public String getPic4() {
        return pic4;
    }

    public void setPic4(String pic4) {
        this.pic4 = pic4;
    }

    public String getSelf_name() {
        return self_name;
    }

    public void setSelf_name(String self_name) {
        this.self_name = self_name;
    }

    public String getSelf_address() {
        return self_address;
    }

    public void setSelf_address(String self_address) {
        this.self_address = self_address;
    }

    public String getSelf_yield() {
        return self_yield;
    }

    public void setSelf_yield(String self_yield) {
        this.self_yield = self_yield;
    }

    public String getCompare_name() {
        return compare_name;
    }

    public void setCompare_name(String compare_name) {
        this.compare_name = compare_name;
    }

    public String getCompare_yield() {
        return compare_yield;
    }

    public void setCompare_yield(String compare_yield) {
        this.compare_yield = compare_yield;
    }

    public String getCompare_up() {
        return compare_up;
    }

    public void setCompare_up(String compare_up) {
        this.compare_up = compare_up;
    }

    public String getApproval_number() {
        return approval_number;
    }

    public void setApproval_number(String approval_number) {
        this.approval_number = approval_number;
    }

    public String getFeature_all() {
        return feature_all;
    }

    public void setFeature_all(String feature_all) {
        this.feature_all = feature_all;
    }

    public String getPlant_manage() {
        return plant_manage;
    }

    public void setPlant_manage(String plant_manage) {
        this.plant_manage = plant_manage;
    }

    public String getYield() {
        return yield;
    }

    public void setYield(String yield) {
        this.yield = yield;
    }
}
