/*
 * Holds the RongCloud token inside a result object, so reading it takes getResult().getToken(),
 * which throws NullPointerException when result is null.
 */
package com.shopping.inklego.pojo;

/**
 * 融云 token (GET_RONGCLOUD_TOKEN)
 */
public class RongCloudTokenBean {

    private ResultBean result;

    public ResultBean getResult() {
        return result;
    }

    public static class ResultBean {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
