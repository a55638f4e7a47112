/*
 * Holds the RongCloud id as a bare string in result.
 */
package com.shopping.inklego.pojo;

/**
 * 融云 id (GET_RONGCLOUD_ID)
 */
public class RongCloudIdBean {

    private String result;

    public String getResult() {
        return result;
    }
}
