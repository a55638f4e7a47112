/*
 * Holds the buy-now reply: an int error code that is 0 when unset, and the order number string in
 * result.
 */
package com.shopping.inklego.pojo;

/**
 * 立即购买 (AT_ONCE_BUY, AT_ONCE_BUY_PRE): result is the new order number; error 104: 没有有效的地址
 */
public class OrderBuyBean {

    private int error;
    private String result;

    public int getError() {
        return error;
    }

    public String getResult() {
        return result;
    }
}
