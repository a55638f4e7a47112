/*
 * Holds the Alipay order string as a single result value, which is null when nothing sets it.
 */
package com.shopping.inklego.pojo;

/**
 * 支付宝支付参数 (ORDER_PAY, alipay): the order string for PayTask.pay
 */
public class OrderPayForAlipayBean {

    private String result;

    public String getResult() {
        return result;
    }
}
