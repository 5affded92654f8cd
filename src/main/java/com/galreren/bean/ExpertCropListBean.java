/*
 * Reads the crop list for the expert section. Each entry holds a category id, name and focus flag
 * as strings.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 问专家作物（品种）列表，is_focus 为 "1" 表示已关注
 */
public class ExpertCropListBean extends ExpertsBaseBean {
    private ArrayList<ExpertCropListData> data;

    public ArrayList<ExpertCropListData> getData() {
        return data;
    }

    public class ExpertCropListData {
        private String cat_id;
        private String cat_name;
        /**
         * Compared as a string, so "1" marks a crop the user follows and any other value does not.
         */
        private String is_focus;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getIs_focus() {
            return is_focus;
        }
    }
}
