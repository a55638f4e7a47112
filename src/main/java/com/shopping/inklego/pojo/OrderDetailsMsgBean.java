/*
 * Maps one order's detail: state, order number, creation time, amount, an info string, the
 * delivery address as street, name and phone, and the items. Its item type has no tid, unlike the
 * order list item, and its address has no region ids, unlike the saved address bean.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 订单详情 (GET_ORDER_DETAILS). create is in milliseconds.
 */
public class OrderDetailsMsgBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private int state;
        private String orderNo;
        /**
         * create is in epoch milliseconds, so new java.util.Date(create) gives the moment
         * directly; dividing it by 1000 first would point to a time near 1970.
         */
        private long create;
        /**
         * amount is a string, so it shows exactly as the server wrote it, with no float rounding.
         */
        private String amount;
        private String info;
        private AddressBean address;
        private List<ItemBean> item;

        public int getState() {
            return state;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public long getCreate() {
            return create;
        }

        public String getAmount() {
            return amount;
        }

        public String getInfo() {
            return info;
        }

        public AddressBean getAddress() {
            return address;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public static class AddressBean {

            private String street;
            private String name;
            private String phone;

            public String getStreet() {
                return street;
            }

            public String getName() {
                return name;
            }

            public String getPhone() {
                return phone;
            }
        }

        public static class ItemBean {

            private String num;
            private String pic;
            private String title;
            private String size;
            private String color;

            public String getNum() {
                return num;
            }

            public String getPic() {
                return pic;
            }

            public String getTitle() {
                return title;
            }

            public String getSize() {
                return size;
            }

            public String getColor() {
                return color;
            }
        }
    }
}
