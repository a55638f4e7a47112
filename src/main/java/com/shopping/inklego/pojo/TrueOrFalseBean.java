/*
 * Carries the single success flag of a reply, read through isResult().
 */
package com.shopping.inklego.pojo;

/**
 * 只有成功与否的返回
 */
public class TrueOrFalseBean {

    private boolean result;

    public boolean isResult() {
        return result;
    }
}
