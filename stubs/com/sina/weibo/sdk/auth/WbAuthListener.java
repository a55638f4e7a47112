package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's sign-in listener (4.x API), which no registry serves here. The
 * stand-in SsoHandler only ever calls onFailure.
 */
public interface WbAuthListener {

    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}
