/*
 * Describes one product line as String fields plus an isCheck flag, with get and set pairs and no
 * checks or conversions, so prices, quantities and counts stay strings until a caller parses them.
 * Two fields have a second accessor. sale_number is reached through both the Sale_number and
 * Sales_number methods, and product_number through both getProduct_number and getProductNumber.
 * totalPrice is stored, not worked out from price and num, so a caller that changes either must
 * set it again.
 */
package com.galreren.bean;

public class GoodsItemBean {
    private String goods_id;
    private String product_name;
    private String desc;
    private String price;
    private String num;
    private String product_image;
    private String product_number;
    /**
     * The setter and getter for least_number sit apart in the class, but both work on this one
     * field.
     */
    private String least_number;
    private String discount;
    private String favor;
    private String totalPrice;
    /**
     * Starts as true, so a new item counts as checked until setCheck(false) is called.
     */
    private boolean isCheck = true;

    private String goods_sale_region;

    private String sale_number;

    private String market_price;

    /**
     * Kept as text and not interpreted here.
     */
    private String goods_region_status;
    /** 关键词*/
    private String goods_keywords;
    private String goods_brief;

    /** 商品属性*/
    private String product_attr;
    /** 规格*/
    private String spec;

    private String pic1;
    private String pic2;
    private String pic3;
    private String pic4;
    /**
     * These comparison, self, approval, feature and plant_manage fields use the same names as
     * GetSeedDetailItem's, so detail data can be copied across one field at a time.
     */
    private String compare_name;
    private String compare_yield;
    private String compare_up;
    private String self_address;
    private String self_name;
    private String approval_number;
    private String feature_all;
    private String plant_manage;


    public String getGoods_sale_region() {
        return goods_sale_region;
    }

    public void setGoods_sale_region(String goods_sale_region) {
        this.goods_sale_region = goods_sale_region;
    }

    public String getSale_number() {
        return sale_number;
    }

    public void setSale_number(String sale_number) {
        this.sale_number = sale_number;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public String getGoods_region_status() {
        return goods_region_status;
    }

    public void setGoods_region_status(String goods_region_status) {
        this.goods_region_status = goods_region_status;
    }

    public String getGoods_keywords() {
        return goods_keywords;
    }

    public void setGoods_keywords(String goods_keywords) {
        this.goods_keywords = goods_keywords;
    }

    public String getGoods_brief() {
        return goods_brief;
    }

    public void setGoods_brief(String goods_brief) {
        this.goods_brief = goods_brief;
    }

    public String getSales_number() {
        return sale_number;
    }

    /**
     * Writes sale_number, so a value set here is what getSale_number returns, until a later
     * setSale_number replaces it.
     */
    public void setSales_number(String sales_number) {
        this.sale_number = sales_number;
    }

    public String getProduct_attr() {
        return product_attr;
    }

    public void setProduct_attr(String product_attr) {
        this.product_attr = product_attr;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getProduct_number() {
        return product_number;
    }

    public void setProduct_number(String product_number) {
        this.product_number = product_number;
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

    public String getSelf_address() {
        return self_address;
    }

    public void setSelf_address(String self_address) {
        this.self_address = self_address;
    }

    public String getSelf_name() {
        return self_name;
    }

    public void setSelf_name(String self_name) {
        this.self_name = self_name;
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

    /**
     * Stores the value as given; nothing ties it to num or product_number.
     */
    public void setLeast_number(String least_number) {
        this.least_number = least_number;
    }



    public String getProductNumber() {
        return product_number;
    }

    /**
     * Returns whatever setTotalPrice last stored, or null if it was never called, even when price
     * and num are both present.
     */
    public String getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPrice() {
        return price;
    }

    /**
     * price and market_price are separate strings; nothing here compares them or keeps one above
     * the other.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getNum() {
        return num;
    }

    /**
     * num is text; parse it before changing quantities, then update totalPrice as well.
     */
    public void setNum(String num) {
        this.num = num;
    }

    public String getProduct_image() {
        return product_image;
    }

    public void setProduct_image(String product_image) {
        this.product_image = product_image;
    }

    public String getLeast_number() {
        return least_number;
    }

    public String getDiscount() {
        return discount;
    }

    /**
     * discount is stored as text and never applied to price or totalPrice in this class.
     */
    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getFavor() {
        return favor;
    }

    public void setFavor(String favor) {
        this.favor = favor;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }
}
