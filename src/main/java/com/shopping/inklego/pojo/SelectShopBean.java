/*
 * Maps designer entries for the select lists and the label list: profile text, tag, tagName and
 * tagId, an int fansCount, a follow flag and product previews. It has the same fields as
 * HotShopBean's entry plus tag and follow, yet it is a separate type, so the two lists can't share
 * item code without conversion.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 精选设计师 (SELECT_SHOP, SELECT_SHOP_DETAILS) and 标签下的设计师 (LABEL_DETAILS)
 */
public class SelectShopBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private int id;
        private String thumb;
        private String nick;
        private String tag;
        private String tagName;
        private String tagId;
        private String description;
        private int fansCount;
        private boolean follow;
        private List<ProductBean> product;

        public int getId() {
            return id;
        }

        public String getThumb() {
            return thumb;
        }

        public String getNick() {
            return nick;
        }

        public String getTag() {
            return tag;
        }

        public String getTagName() {
            return tagName;
        }

        public String getTagId() {
            return tagId;
        }

        public String getDescription() {
            return description;
        }

        public int getFansCount() {
            return fansCount;
        }

        public boolean isFollow() {
            return follow;
        }

        /**
         * follow is the only writable field; a change here stays in this object, and this class
         * sends it nowhere.
         */
        public void setFollow(boolean follow) {
            this.follow = follow;
        }

        public List<ProductBean> getProduct() {
            return product;
        }

        public static class ProductBean {

            /**
             * Product ids are strings here but ints in ShopCateBean, so passing one to code that
             * expects the other needs conversion.
             */
            private String id;
            private String picture;

            public String getId() {
                return id;
            }

            public String getPicture() {
                return picture;
            }
        }
    }
}
