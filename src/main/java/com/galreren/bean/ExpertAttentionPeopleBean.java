/*
 * Reads the list of people the user follows in the expert section. The reply nests paging numbers
 * and the follow list inside data, and each entry holds an id, name, address and avatar.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 问专家我的关注（关注的人）列表
 */
public class ExpertAttentionPeopleBean extends ExpertsBaseBean {
    private ExpertAttentionPeopleData data;

    public ExpertAttentionPeopleData getData() {
        return data;
    }

    public class ExpertAttentionPeopleData {
        /**
         * Both paging values are strings, so a check for more pages must parse them first.
         */
        private String pageCount;
        private String currentPage;
        /**
         * Stays null when the reply has no follow_list.
         */
        private ArrayList<ExpertAttentionPeopleListData> follow_list;

        public String getPageCount() {
            return pageCount;
        }

        public String getCurrentPage() {
            return currentPage;
        }

        public ArrayList<ExpertAttentionPeopleListData> getFollow_list() {
            return follow_list;
        }
    }

    /**
     * Holds one followed person for a list row; avatar is the picture reference from the reply.
     */
    public class ExpertAttentionPeopleListData {
        private String user_id;
        private String user_name;
        private String user_address;
        private String avatar;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public String getUser_address() {
            return user_address;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
