package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IMLib SDK's customer-service info (2.x API), which no registry serves
 * here: the app only builds one with a nick name (CustomServiceActivity) and does not use it.
 */
public class CSCustomServiceInfo {

    public static class Builder {

        public Builder nickName(String nickName) {
            return this;
        }

        public CSCustomServiceInfo build() {
            return new CSCustomServiceInfo();
        }
    }
}
