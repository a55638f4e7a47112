/*
 * Maps the order list: each order has an order number, an int state, an amount string and its line
 * items, each with a count, a picture, an int tid, a title, a size and a color.
 */
package com.shopping.inklego.pojo;

import java.util.List;

/**
 * 订单列表 (GET_ORDER_LIST). state: 0 待付款, 1 生产中, 4 已发货, 5 已完成, 10 已关闭
 */
public class OrderDetailsBean {

    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {

        private String orderNo;
        /**
         * state defaults to 0 when unset, the same value as the first listed state, so a missing
         * state can't be told apart from that one.
         */
        private int state;
        private String amount;
        private List<ItemBean> item;

        public String getOrderNo() {
            return orderNo;
        }

        public int getState() {
            return state;
        }

        public String getAmount() {
            return amount;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public static class ItemBean {

            /**
             * num is a string, so totals over items need Integer.parseInt, which throws on empty
             * or non-numeric text.
             */
            private String num;
            private String pic;
            private int tid;
            private String title;
            private String size;
            private String color;

            public String getNum() {
                return num;
            }

            public String getPic() {
                return pic;
            }

            public int getTid() {
                return tid;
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
