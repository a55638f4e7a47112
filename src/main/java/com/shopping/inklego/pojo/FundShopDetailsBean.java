/*
 * Maps one presale item's detail: text, cover images, designer, figures kept as strings, a time
 * window in epoch milliseconds, buyer images and two option groups. Size and color each pair a
 * group title with a list of opt and price strings, so a screen reads result, then size or color,
 * then val.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 预售详情 (FUND_SHOP_DETAILS). start_time and end_time are in milliseconds.
 */
public class FundShopDetailsBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String id;
        private String goods_title;
        private String goods_url;
        private String goods_subhead;
        private List<String> goods_cover;
        private String thumb;
        private String nick;
        private String designer_id;
        /**
         * target, sale and price arrive as strings, so any sum or comparison on them needs parsing
         * first, and parsing throws NumberFormatException on text that isn't a number.
         */
        private String target;
        private String sale;
        private String price;
        /**
         * These are long because epoch milliseconds pass the int limit of 2147483647 after about
         * 24.8 days; end_time minus start_time gives the window length, e.g. 86400000 for one day.
         */
        private long start_time;
        private long end_time;
        /**
         * Each buyer carries only a url string; the field stays null when nothing fills it.
         */
        private List<BuyerBean> buyer;
        private SizeBean size;
        private ColorBean color;

        public String getId() {
            return id;
        }

        public String getGoods_title() {
            return goods_title;
        }

        public String getGoods_url() {
            return goods_url;
        }

        public String getGoods_subhead() {
            return goods_subhead;
        }

        public List<String> getGoods_cover() {
            return goods_cover;
        }

        public String getThumb() {
            return thumb;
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

        public String getPrice() {
            return price;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }

        public List<BuyerBean> getBuyer() {
            return buyer;
        }

        public SizeBean getSize() {
            return size;
        }

        public ColorBean getColor() {
            return color;
        }

        public static class BuyerBean {

            private String url;

            public String getUrl() {
                return url;
            }
        }

        public static class SizeBean {

            private String title;
            private List<ValBean> val;

            public String getTitle() {
                return title;
            }

            public List<ValBean> getVal() {
                return val;
            }

            public static class ValBean {

                private String opt;
                private String price;

                public String getOpt() {
                    return opt;
                }

                public String getPrice() {
                    return price;
                }
            }
        }

        public static class ColorBean {

            private String title;
            private List<ValBeanX> val;

            public String getTitle() {
                return title;
            }

            public List<ValBeanX> getVal() {
                return val;
            }

            /**
             * ValBeanX has the same fields as SizeBean.ValBean but is a distinct type, so size
             * options and color options can't share one list type without conversion.
             */
            public static class ValBeanX {

                private String opt;
                private String price;

                public String getOpt() {
                    return opt;
                }

                public String getPrice() {
                    return price;
                }
            }
        }
    }
}
