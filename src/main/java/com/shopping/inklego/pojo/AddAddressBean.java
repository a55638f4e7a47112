/*
 * Gson fills result by field name, and it reads 0 when the reply omits it.
 */
package com.shopping.inklego.pojo;

/**
 * 添加地址 (ADD_ADDRESS): result > 0 when the address was saved
 */
public class AddAddressBean {

    private int result;

    public int getResult() {
        return result;
    }
}
