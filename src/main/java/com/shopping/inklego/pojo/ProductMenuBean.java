/*
 * Maps the shop menu as id, title and icon strings for each entry.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 商城分类 (PRODUCT_MENU)
 */
public class ProductMenuBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Unlike most result beans here, every field has a setter, so entries can be built or changed
     * in code as well as parsed; nothing here checks the values.
     */
    public static class ResultBean {

        private String id;
        private String title;
        private String icon;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
