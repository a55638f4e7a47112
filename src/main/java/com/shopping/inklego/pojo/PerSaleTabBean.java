/*
 * Maps the presale tab: banner images, a list of presale items, and categories given as pcate id
 * and title pairs. Items hold text, a designer, target and sale strings and a time window, but no
 * price, covers or options; FundShopDetailsBean holds those.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 预售 (PER_SALE_TAB, FUND_LIST). start_time and end_time are in milliseconds.
 */
public class PerSaleTabBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private List<BannerBean> banner;
        private List<ListBean> list;
        private List<CateBean> cate;

        public List<BannerBean> getBanner() {
            return banner;
        }

        public List<ListBean> getList() {
            return list;
        }

        public List<CateBean> getCate() {
            return cate;
        }

        public static class BannerBean {

            private String image;

            public String getImage() {
                return image;
            }
        }

        public static class ListBean {

            /**
             * id is a String, the same type as the id in FundShopDetailsBean, so it can be passed
             * on without conversion.
             */
            private String id;
            private String goods_url;
            private String thumb;
            private String goods_title;
            private String goods_subhead;
            private String nick;
            private String designer_id;
            private String target;
            private String sale;
            /**
             * Both times are epoch milliseconds in a long; the time left is end_time minus
             * System.currentTimeMillis(), e.g. 90000 means 1 minute 30 seconds.
             */
            private long start_time;
            private long end_time;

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

            public String getNick() {
                return nick;
            }

            public String getDesigner_id() {
                return designer_id;
            }

            public String getTarget() {
                return target;
            }

            public String getSale() {
                return sale;
            }

            public long getStart_time() {
                return start_time;
            }

            public long getEnd_time() {
                return end_time;
            }

            /**
             * setEnd_time is the only setter in this bean, so end_time is the one value callers
             * can change after parsing, and the change stays in this object.
             */
            public void setEnd_time(long end_time) {
                this.end_time = end_time;
            }
        }

        public static class CateBean {

            private String pcate_id;
            private String pcate_title;

            public String getPcate_id() {
                return pcate_id;
            }

            public String getPcate_title() {
                return pcate_title;
            }
        }
    }
}
