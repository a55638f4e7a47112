package com.sina.weibo.sdk.auth;

/**
 * Stand-in for the Weibo SDK's access token (4.x API), which no registry serves here. The
 * stand-in never signs in and so never issues a token: no token holds a session.
 */
public class Oauth2AccessToken {

    public boolean isSessionValid() {
        return false;
    }
}
