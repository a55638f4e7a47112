/*
 * Maps one product: id, title, a float base price, picture, templeteDesc, banner and detail image
 * lists, size and color options, a cate, and the designer's thumb, nick and description. Each size
 * or color option pairs its label with a float addPrice.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 商品详情 (PRODUCT_DETAIL). The first size and the first color are the "==选择X==" prompts.
 */
public class ProductDetailBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int id;
        private String title;
        /**
         * price is a float while cate.price is a String, so the two can't be compared without
         * parsing the string.
         */
        private float price;
        private String picture;
        private String templeteDesc;
        private List<String> banner;
        private List<String> details;
        /**
         * The entry at index 0 of size and of color is the prompt, so real choices start at index
         * 1, and a list that holds only the prompt offers no choice.
         */
        private List<SizeBean> size;
        private List<ColorBean> color;
        private CateBean cate;
        private DesignerBean designer;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public float getPrice() {
            return price;
        }

        public String getPicture() {
            return picture;
        }

        public String getTempleteDesc() {
            return templeteDesc;
        }

        public List<String> getBanner() {
            return banner;
        }

        public List<String> getDetails() {
            return details;
        }

        public List<SizeBean> getSize() {
            return size;
        }

        public List<ColorBean> getColor() {
            return color;
        }

        public CateBean getCate() {
            return cate;
        }

        public DesignerBean getDesigner() {
            return designer;
        }

        public static class SizeBean {

            private String size;
            /**
             * addPrice is a float and stays 0 when absent; float sums such as 0.1f + 0.2f are not
             * exact, so round them before showing a total.
             */
            private float addPrice;

            public String getSize() {
                return size;
            }

            public float getAddPrice() {
                return addPrice;
            }
        }

        public static class ColorBean {

            private String color;
            private float addPrice;

            public String getColor() {
                return color;
            }

            public float getAddPrice() {
                return addPrice;
            }
        }

        public static class CateBean {

            private String price;
            private String title;

            public String getPrice() {
                return price;
            }

            public String getTitle() {
                return title;
            }
        }

        public static class DesignerBean {

            private String thumb;
            private String nick;
            private String description;

            public String getThumb() {
                return thumb;
            }

            public String getNick() {
                return nick;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
