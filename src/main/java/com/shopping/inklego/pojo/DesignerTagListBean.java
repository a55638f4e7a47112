/*
 * Holds the designer tag list as pairs of id and title strings under result. Only ResultBean is
 * Serializable, so a single tag can be passed on its own while the wrapper cannot.
 */
package com.shopping.inklego.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 设计师标签 (DESIGNER_TAG_LIST). A ResultBean travels in the extra "VO".
 */
public class DesignerTagListBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * Every field is a String, so default Java serialization of a tag needs no other Serializable
     * types.
     */
    public static class ResultBean implements Serializable {

        private String id;
        private String title;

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
    }
}
