/*
 * Maps the cart: each line has an int id, a title, img, tpl, a float unit price, an int num, the
 * chosen size and color, and the lists of size and color options with their addPrice. num, size
 * and color have setters, so a line can be changed in place, and the whole cart can then go into
 * an extra.
 */
package com.shopping.inklego.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车 (GET_SHOPPING_CART). Travels in the extra "VO_LIST". The first size_opt and the first
 * color_opt are the "==选择X==" prompts.
 */
public class ShoppingCartBean implements Serializable {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Java serialization writes the whole object graph, so this class and both option classes must
     * stay Serializable; a field of a non-Serializable type would make writing the extra throw
     * NotSerializableException.
     */
    public static class ResultBean implements Serializable {

        private int id;
        private String title;
        private String img;
        private String tpl;
        private float price;
        private int num;
        /**
         * size and color hold the chosen option text; since index 0 of each option list is the
         * prompt, a line whose value equals that first entry has no real choice yet.
         */
        private String size;
        private String color;
        private List<SizeOptBean> size_opt;
        private List<ColorOptBean> color_opt;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getTpl() {
            return tpl;
        }

        public float getPrice() {
            return price;
        }

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public List<SizeOptBean> getSize_opt() {
            return size_opt;
        }

        public List<ColorOptBean> getColor_opt() {
            return color_opt;
        }

        public static class SizeOptBean implements Serializable {

            private String size;
            private float addPrice;

            public String getSize() {
                return size;
            }

            public float getAddPrice() {
                return addPrice;
            }
        }

        public static class ColorOptBean implements Serializable {

            private String color;
            private float addPrice;

            public String getColor() {
                return color;
            }

            public float getAddPrice() {
                return addPrice;
            }
        }
    }
}
