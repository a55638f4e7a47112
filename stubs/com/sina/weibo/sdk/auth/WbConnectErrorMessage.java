package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's sign-in error (4.x API), which no registry serves here: the
 * message that the stand-in SsoHandler hands to WbAuthListener.onFailure.
 */
public class WbConnectErrorMessage {

    private final String errorMessage;

    public WbConnectErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
