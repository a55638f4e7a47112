/*
 * Maps the followed designers: the same fields as the fans list plus an update time string.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 我的关注 (GET_MY_FOLLOW). update is the time of the last new product, yyyy-MM-dd HH:mm:ss.
 */
public class MyFollowBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private int id;
        private String thumb;
        private String nick;
        private String description;
        private boolean follow;
        /**
         * update stays a string; sorting by it as text only matches time order because the
         * fixed-width, year-first pattern orders the same way, and the string carries no time
         * zone.
         */
        private String update;

        public int getId() {
            return id;
        }

        public String getThumb() {
            return thumb;
        }

        public String getNick() {
            return nick;
        }

        public String getDescription() {
            return description;
        }

        public boolean isFollow() {
            return follow;
        }

        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        public String getUpdate() {
            return update;
        }
    }
}
