/*
 * Gson mapping of the sub-category reply: a result array whose items each hold an icon string and
 * a title, read by field name.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 分类下的子分类 (CATE_CATE_LIST)
 */
public class CateCateListBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String icon;
        private String title;

        public String getIcon() {
            return icon;
        }

        public String getTitle() {
            return title;
        }
    }
}
