package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

/**
 * Stand-in for the Weibo SDK's sign-in handler (4.x API), which no registry serves here. Weibo
 * sign-in is not rebuilt: authorize never signs in, it answers on the main thread with onFailure,
 * saying that no Weibo client is installed here.
 */
public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public void authorize(final WbAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(new WbConnectErrorMessage("未安装微博客户端，无法使用微博登录"));
            }
        });
    }
}
