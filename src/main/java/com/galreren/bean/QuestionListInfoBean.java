/*
 * Reads an ask-expert question page. data holds the page count, the current page and the thread
 * list, and each thread carries its author, time, address, avatar, text, reply count, group code,
 * user level and pictures. All three nested types are inner classes, so each instance keeps a
 * reference to its enclosing object.
 */
package com.galreren.bean;

import java.util.ArrayList;

/**
 * 问专家问题列表（关注品种、关注好友的提问）
 */
public class QuestionListInfoBean extends ExpertsBaseBean {
    private QuestionListInfoData data;

    public QuestionListInfoData getData() {
        return data;
    }

    /**
     * Inner class, so building one in code needs an enclosing QuestionListInfoBean.
     */
    public class QuestionListInfoData {
        /**
         * The paging values are strings, so parse them before comparing; as text, "10" sorts
         * before "3", which would give the wrong answer when deciding whether more pages remain.
         */
        private String pageCount;
        private String currentPage;
        private ArrayList<QuestionListInfoItem> threads_list;

        public String getPageCount() {
            return pageCount;
        }

        public String getCurrentPage() {
            return currentPage;
        }

        public ArrayList<QuestionListInfoItem> getThreads_list() {
            return threads_list;
        }
    }

    /**
     * Inner class of QuestionListInfoBean, so it is tied to an outer instance like the data class.
     */
    public class QuestionListInfoItem {
        private String tid;
        private String created_userid;
        private String created_username;
        private String created_address;
        private String created_time;
        private String avatar;
        private String content;
        /**
         * The reply count is text and must be parsed before any arithmetic.
         */
        private String replies;
        private String groups_special_code;
        private String user_level;
        /**
         * Null if the thread JSON has no pic field.
         */
        private ArrayList<QuestionListInfoPic> pic;

        public String getTid() {
            return tid;
        }

        public String getCreated_userid() {
            return created_userid;
        }

        public String getCreated_username() {
            return created_username;
        }

        public String getCreated_address() {
            return created_address;
        }

        public String getCreated_time() {
            return created_time;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getReplies() {
            return replies;
        }

        public String getGroups_special_code() {
            return groups_special_code;
        }

        public String getUser_level() {
            return user_level;
        }

        public ArrayList<QuestionListInfoPic> getPic() {
            return pic;
        }
    }

    /**
     * Each picture holds only a path.
     */
    public class QuestionListInfoPic {
        private String path;

        public String getPath() {
            return path;
        }
    }
}
