package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;

/**
 * Stand-in for the RongCloud IMKit SDK (2.x API), which no registry serves here: its chat cloud
 * can't be had, so this keeps only what the app calls (init, connect). connect cannot ask the
 * cloud about the token: an empty token is refused with onTokenIncorrect, any other (the shop
 * server issues "<user id>:<secret>") is accepted with onSuccess(userId), the user id being the
 * part of the token before its first ':' (the whole token when it has none). The answer comes on
 * the main thread.
 */
public class RongIM {

    /**
     * Nothing to set up: there is no cloud to reach.
     */
    public static void init(Context context) {
    }

    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(token)) {
                    callback.onTokenIncorrect();
                } else {
                    int end = token.indexOf(':');
                    callback.onSuccess(end < 0 ? token : token.substring(0, end));
                }
            }
        });
    }
}
