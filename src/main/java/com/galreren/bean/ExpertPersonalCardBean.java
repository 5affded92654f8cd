/*
 * Extends ExpertsBaseBean with a data payload describing one expert's card, as fourteen String
 * fields with get and set pairs. The payload repeats most fields of ExpertGetMyInfoBean's data,
 * but it has username instead of uid and no follow_num. It adds is_follow, focus_tags,
 * profile_tips and is_owner. Nothing here converts or checks the values.
 */
package com.galreren.bean;

/**
 * 专家个人名片
 *
 */

public class ExpertPersonalCardBean extends ExpertsBaseBean{
    private ExpertPersonalCardData data;

    public ExpertPersonalCardData getData() {
        return data;
    }

    public void setData(ExpertPersonalCardData data) {
        this.data = data;
    }

    /**
     * Because this is a non-static inner class, an instance needs an enclosing
     * ExpertPersonalCardBean and is made as outer.new ExpertPersonalCardData().
     */
    public class ExpertPersonalCardData {
        private String username;
        private String avatar;
        private String user_level;
        private String my_name;
        private String area_code;
        /**
         * Held as text; parse it before any arithmetic.
         */
        private String my_point;
        private String groups_special_code;
        private String my_address;
        /**
         * is_follow, is_owner, is_apply and is_pass_check are all held as strings, so callers
         * compare their text instead of testing a boolean.
         */
        private String is_follow;
        /**
         * focus_tags is a single string; any splitting into separate tags happens outside this
         * class.
         */
        private String focus_tags;
        private String profile_tips;
        private String is_owner;
        private String is_apply;
        private String is_pass_check;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getMy_address() {
            return my_address;
        }

        public void setMy_address(String my_address) {
            this.my_address = my_address;
        }

        public String getArea_code() {
            return area_code;
        }

        public void setArea_code(String area_code) {
            this.area_code = area_code;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMy_name() {
            return my_name;
        }

        public void setMy_name(String my_name) {
            this.my_name = my_name;
        }

        public String getMy_point() {
            return my_point;
        }

        public void setMy_point(String my_point) {
            this.my_point = my_point;
        }

        public String getGroups_special_code() {
            return groups_special_code;
        }

        public void setGroups_special_code(String groups_special_code) {
            this.groups_special_code = groups_special_code;
        }

        public String getUser_level() {
            return user_level;
        }

        public void setUser_level(String user_level) {
            this.user_level = user_level;
        }

        public String getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(String is_follow) {
            this.is_follow = is_follow;
        }

        public String getFocus_tags() {
            return focus_tags;
        }

        public void setFocus_tags(String focus_tags) {
            this.focus_tags = focus_tags;
        }

        public String getProfile_tips() {
            return profile_tips;
        }

        public void setProfile_tips(String profile_tips) {
            this.profile_tips = profile_tips;
        }

        public String getIs_owner() {
            return is_owner;
        }

        public void setIs_owner(String is_owner) {
            this.is_owner = is_owner;
        }

        public String getIs_apply() {
            return is_apply;
        }

        public void setIs_apply(String is_apply) {
            this.is_apply = is_apply;
        }

        public String getIs_pass_check() {
            return is_pass_check;
        }

        public void setIs_pass_check(String is_pass_check) {
            this.is_pass_check = is_pass_check;
        }
    }
}
