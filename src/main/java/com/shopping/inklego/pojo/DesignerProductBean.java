/*
 * Gson mapping of a designer's products, shaped like a CateProductListBean item: id, picture,
 * title, price and a nested designer thumb.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 设计师的商品 (DESIGNER_PRODUCT)
 */
public class DesignerProductBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        /**
         * DesignerDetailFragment sends this int as the "ID" extra to ProductDetailActivity.
         */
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
         * Only thumb is read from the nested designer object.
         */
        public static class DesignerBean {

            private String thumb;

            public String getThumb() {
                return thumb;
            }
        }
    }
}
