/*
 * Reads the expert types a user can apply for. The list sits inside data as expert_type_list, and
 * each entry holds a gid and a display name.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 申请专家时可选的专家类型
 */
public class ExpertTypeBean extends ExpertsBaseBean {
    private ExpertTypeData data;

    public ExpertTypeData getData() {
        return data;
    }

    public class ExpertTypeData {
        /**
         * Stays null if the reply lacks this key.
         */
        private ArrayList<TypeItem> expert_type_list;

        public ArrayList<TypeItem> getExpert_type_list() {
            return expert_type_list;
        }
    }

    public class TypeItem {
        /**
         * The id sent back when the user picks a type.
         */
        private String gid;
        private String type_name;

        public String getGid() {
            return gid;
        }

        public String getType_name() {
            return type_name;
        }
    }
}
