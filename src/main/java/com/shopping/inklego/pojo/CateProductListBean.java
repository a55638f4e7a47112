/*
 * Gson mapping shared by category listings and product search. Each result item has an id,
 * picture, title and price, plus the designer's thumb nested one level down as in the JSON.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 分类商品列表 (CATE_PRODUCT_LIST) and 搜索商品 (SEARCH_PRODUCT)
 */
public class CateProductListBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private int id;
        private String picture;
        private String title;
        private float price;
        private DesignerBean designer;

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

        public DesignerBean getDesigner() {
            return designer;
        }

        /**
         * Only the designer's thumb is mapped, and Gson ignores the other keys of that object.
         */
        public static class DesignerBean {

            private String thumb;

            public String getThumb() {
                return thumb;
            }
        }
    }
}
