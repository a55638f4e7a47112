/*
 * Holds the login or register reply as a success flag plus an error message; result is false when
 * nothing sets it.
 */
package com.shopping.inklego.pojo;

/**
 * 登录 (LOGIN_URL) and 注册 (REGISTER_URL)
 */
public class LoginResponseBean {

    private boolean result;
    private String errorMessage;

    public boolean isResult() {
        return result;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
