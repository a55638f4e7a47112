/*
 * Gson mapping of a designer's presales. The items sit one level deeper than in the other replies,
 * in result.list, and every field, the id included, is a String.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 设计师的预售 (DESIGNER_PRESALE)
 */
public class DesignerPreSaleBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    /**
     * A wrapper object, which is why DesignerDetailFragment reads getResult().getList().
     */
    public static class ResultBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            /**
             * A String id that DesignerDetailFragment passes on as the "PID" extra without
             * converting it.
             */
            private String id;
            private String goods_url;
            private String thumb;
            private String goods_title;
            private String goods_subhead;
            private String target;
            private String sale;
            private String nick;

            public String getId() {
                return id;
            }

            public String getGoods_url() {
                return goods_url;
            }

            public String getThumb() {
                return thumb;
            }

            public String getGoods_title() {
                return goods_title;
            }

            public String getGoods_subhead() {
                return goods_subhead;
            }

            public String getTarget() {
                return target;
            }

            public String getSale() {
                return sale;
            }

            public String getNick() {
                return nick;
            }
        }
    }
}
