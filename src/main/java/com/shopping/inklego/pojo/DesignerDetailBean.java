/*
 * Gson mapping of one designer, where result is a single object and not a list.
 * DesignerDetailFragment shows its thumb, nick, description and fansCount in its header.
 */
package com.shopping.inklego.pojo;

/**
 * 设计师详情 (DESIGNER_DETAIL)
 */
public class DesignerDetailBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String thumb;
        private String nick;
        private String description;
        /**
         * An int count that reads 0 when the reply omits it.
         */
        private int fansCount;

        public String getThumb() {
            return thumb;
        }

        public String getNick() {
            return nick;
        }

        public String getDescription() {
            return description;
        }

        public int getFansCount() {
            return fansCount;
        }
    }
}
