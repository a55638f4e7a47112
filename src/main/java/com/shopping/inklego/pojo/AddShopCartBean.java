/*
 * Gson fills result by field name, and it is false when the reply omits it.
 */
package com.shopping.inklego.pojo;

/**
 * 加入购物车 (ADD_SHOP_CART)
 */
public class AddShopCartBean {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
