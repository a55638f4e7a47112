/*
 * Gson maps the reply's result array to ResultBean items, each pairing a class_id with a
 * class_name. The field names must match the JSON keys, since nothing renames them.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 地区表 (ADDRESS_NUMBER): every province, city and area with its id
 */
public class AddressNumberBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String class_id;
        private String class_name;

        public String getClass_id() {
            return class_id;
        }

        public String getClass_name() {
            return class_name;
        }
    }
}
