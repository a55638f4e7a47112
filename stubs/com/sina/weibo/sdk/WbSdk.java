package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Stand-in for the Weibo SDK (4.x API), which no registry serves here. Weibo sign-in is not
 * rebuilt: the stand-in never signs in (see com.sina.weibo.sdk.auth.sso.SsoHandler).
 */
public class WbSdk {

    /**
     * Nothing to set up: there is no Weibo client to talk to.
     */
    public static void install(Context context, AuthInfo authInfo) {
    }
}
