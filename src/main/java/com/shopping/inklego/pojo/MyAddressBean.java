/*
 * Maps the saved shipping addresses: each entry has an int id, a contact name, a phone, a street
 * and three region ids, all read-only.
 */
package com.shopping.inklego.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * 我的收货地址 (GET_MY_ADDRESS). pid, cid and aid are the province, city and area ids of ADDRESS_NUMBER.
 * A ResultBean travels in the extras "DETAILS" and "ADDRESS_DATA".
 */
public class MyAddressBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    /**
     * ResultBean is Serializable and holds only ints and Strings, so a whole address can go into
     * an Intent extra; the outer MyAddressBean is not Serializable, so the list can't.
     */
    public static class ResultBean implements Serializable {

        private int id;
        private String name;
        private String phone;
        private String street;
        private int pid;
        private int cid;
        private int aid;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getStreet() {
            return street;
        }

        public int getPid() {
            return pid;
        }

        public int getCid() {
            return cid;
        }

        public int getAid() {
            return aid;
        }
    }
}
