/*
 * Gson mapping of the collection reply: a result array of items, each with id, picture, title and
 * price.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 我的收藏 (GET_MY_COLLECTION)
 */
public class CollectionBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private int id;
        private String picture;
        private String title;
        /**
         * A float, so a price like 12.5 keeps its decimals. A missing key leaves 0.
         */
        private float price;

        public int getId() {
            return id;
        }

        public String getPicture() {
            return picture;
        }

        public String getTitle() {
            return title;
        }

        public float getPrice() {
            return price;
        }
    }
}
