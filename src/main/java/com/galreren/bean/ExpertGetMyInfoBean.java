/*
 * Extends ExpertsBaseBean with a data payload of eleven String fields describing one expert, each
 * with a get and set pair. Nothing here converts or checks the values. The payload type is a
 * non-static inner class, so each of its instances is tied to an enclosing ExpertGetMyInfoBean.
 */
package com.galreren.bean;

/**
 * 专家登录信息
 *
 */

public class ExpertGetMyInfoBean extends ExpertsBaseBean{
    private ExpertGetMyInfoData data;

    public ExpertGetMyInfoData getData() {
        return data;
    }

    public void setData(ExpertGetMyInfoData data) {
        this.data = data;
    }

    /**
     * Because this is a non-static inner class, an instance can only be made from an existing
     * ExpertGetMyInfoBean, as outer.new ExpertGetMyInfoData(). Code without an enclosing instance
     * cannot call its constructor.
     */
    public class ExpertGetMyInfoData {
        private String uid;
        private String avatar;
        private String user_level;
        private String my_name;
        private String area_code;
        /**
         * my_point and follow_num are held as text, so parse them before any arithmetic; each is
         * null if never set.
         */
        private String my_point;
        private String follow_num;
        private String groups_special_code;
        private String my_address;
        /**
         * is_apply and is_pass_check are kept as strings, so callers compare their text rather
         * than test a boolean.
         */
        private String is_apply;
        private String is_pass_check;


        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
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

        public String getFollow_num() {
            return follow_num;
        }

        public void setFollow_num(String follow_num) {
            this.follow_num = follow_num;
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
