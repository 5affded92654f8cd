/*
 * Holds one saved record as plain strings plus an isChecked flag, with a get and set pair per
 * field and no logic of its own. Counts and times such as image_count and save_time are kept as
 * text, so callers parse them when they need numbers or dates.
 */
package com.galreren.bean;

public class DemonstrateDbInfo {
    /**
     * Read and written through get_id and set_id, which keep the leading underscore in the method
     * names.
     */
    private String _id;
    private String user_account;
    /** 是否允许上传 */
    private boolean isChecked = true;
    /** 保存时间*/
    private String save_time;
    /**地址*/
    private String demonstrate_address;
    /** 图片数量*/
    private String image_count;
    /** zip路径*/
    private String zipfile_path;
    private String period_id;
    private String demonstrate_id;
    private String demonstrate_comment;
    private String farmer_name;
    private String crop_name;

    /**
     * Returns true for a new instance until setChecked(false) is called, because the field starts
     * as true.
     */
    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getUser_account() {
        return user_account;
    }

    public void setUser_account(String user_account) {
        this.user_account = user_account;
    }

    public String getSave_time() {
        return save_time;
    }

    public void setSave_time(String save_time) {
        this.save_time = save_time;
    }

    public String getDemonstrate_address() {
        return demonstrate_address;
    }

    public void setDemonstrate_address(String demonstrate_address) {
        this.demonstrate_address = demonstrate_address;
    }

    /**
     * Returns the count as text, or null if it was never set; parse it before comparing or adding.
     */
    public String getImage_count() {
        return image_count;
    }

    public void setImage_count(String image_count) {
        this.image_count = image_count;
    }

    /**
     * Returns the path exactly as stored; nothing here checks that the file exists.
     */
    public String getZipfile_path() {
        return zipfile_path;
    }

    public void setZipfile_path(String zipfile_path) {
        this.zipfile_path = zipfile_path;
    }

    public String getPeriod_id() {
        return period_id;
    }

    public void setPeriod_id(String period_id) {
        this.period_id = period_id;
    }

    public String getDemonstrate_id() {
        return demonstrate_id;
    }

    public void setDemonstrate_id(String demonstrate_id) {
        this.demonstrate_id = demonstrate_id;
    }

    public String getDemonstrate_comment() {
        return demonstrate_comment;
    }

    public void setDemonstrate_comment(String demonstrate_comment) {
        this.demonstrate_comment = demonstrate_comment;
    }

    public String getFarmer_name() {
        return farmer_name;
    }

    public void setFarmer_name(String farmer_name) {
        this.farmer_name = farmer_name;
    }

    public String getCrop_name() {
        return crop_name;
    }

    public void setCrop_name(String crop_name) {
        this.crop_name = crop_name;
    }
}
