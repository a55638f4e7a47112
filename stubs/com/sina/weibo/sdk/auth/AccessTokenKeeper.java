package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * Stand-in for the Weibo SDK's token store (4.x API), which no registry serves here. The app keeps
 * only tokens whose session is valid, and the stand-in never issues one, so there is nothing to
 * keep.
 */
public class AccessTokenKeeper {

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
    }
}
