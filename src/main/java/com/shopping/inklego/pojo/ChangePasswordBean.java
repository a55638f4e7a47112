/*
 * Gson fills result by field name, and it is false when the reply omits it.
 */
package com.shopping.inklego.pojo;

/**
 * 修改密码 (CHANGE_PASSWORD)
 */
public class ChangePasswordBean {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
