/*
 * Maps the user's profile as thumb, nick, an int sex, birthday, remark and email, all read-only.
 */
package com.shopping.inklego.pojo;

/**
 * 个人信息 (GET_MY_PERSONAL_INFORMATION). sex: 1 男
 */
public class PersonalInformationBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String thumb;
        private String nick;
        /**
         * sex stays 0 when unset; only the value given in the class note is explained, so other
         * codes should not be treated as known.
         */
        private int sex;
        private String birthday;
        private String remark;
        private String email;

        public String getThumb() {
            return thumb;
        }

        public String getNick() {
            return nick;
        }

        public int getSex() {
            return sex;
        }

        public String getBirthday() {
            return birthday;
        }

        public String getRemark() {
            return remark;
        }

        public String getEmail() {
            return email;
        }
    }
}
