/*
 * Reply of the user data request: Gson fills it in WXEntryActivity, and the object under result
 * holds the user's id, thumb, nick and follow and fan counts. Only getters exist, so the values
 * never change after parsing.
 */
package com.shopping.inklego.pojo;

/**
 * 用户信息 (GET_USER_DATA)
 */
public class UserDataBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int id;
        private String thumb;
        private String nick;
        private int followCount;
        private int fansCount;

        public int getId() {
            return id;
        }

        public String getThumb() {
            return thumb;
        }

        public String getNick() {
            return nick;
        }

        public int getFollowCount() {
            return followCount;
        }

        public int getFansCount() {
            return fansCount;
        }
    }
}
