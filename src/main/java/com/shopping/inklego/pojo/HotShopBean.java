/*
 * Maps the hot designer list: each entry has profile text, a tag name and tag id, an int fansCount
 * and a few product previews of id and picture. Unlike the other designer beans it has no follow
 * field and no setters, so entries are read-only after parsing.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 热门设计师 (GET_HOT_SHOP, HOT_SHOP_SECOND)
 */
public class HotShopBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private int id;
        private String thumb;
        private String nick;
        private String tagName;
        private String tagId;
        private String description;
        /**
         * fansCount stays 0 when the reply leaves it out, so 0 can mean either no fans or a
         * missing value.
         */
        private int fansCount;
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

        public List<ProductBean> getProduct() {
            return product;
        }

        public static class ProductBean {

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
