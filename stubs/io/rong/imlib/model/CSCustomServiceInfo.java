package io.rong.imlib.model;

/**
 * Stand-in for the RongCloud IMLib SDK's customer-service info (2.x API), which no registry serves
 * here: the app only builds one with a nick name (CustomServiceActivity) and does not use it.
 */
public class CSCustomServiceInfo {

    private String nickName;

    public static class Builder {

        private String nickName;

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public CSCustomServiceInfo build() {
            CSCustomServiceInfo info = new CSCustomServiceInfo();
            info.nickName = nickName;
            return info;
        }
    }
}
