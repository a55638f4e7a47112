/*
 * Maps one list of designer entries that both the fans reply and the designer search reply use:
 * id, thumb, nick, description and a follow flag.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 我的粉丝 (GET_MY_FANS) and 搜索设计师 (SEARCH_DESIGNER)
 */
public class FansBean {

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

        /**
         * follow is the only writable field and defaults to false when the reply leaves it out; a
         * change made here stays in this object, and this class sends it nowhere.
         */
        public void setFollow(boolean follow) {
            this.follow = follow;
        }
    }
}
