package com.meiqia.meiqiasdk.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.meiqia.core.callback.OnInitCallback;

import java.util.UUID;

/**
 * Stand-in for the Meiqia customer-service SDK, which no registry serves here: its service can't
 * be had. init answers on the main thread with onSuccess and a client id made once per process;
 * the chat screen that MQIntentBuilder opens then says that the service is not reachable here.
 */
public class MQConfig {

    private static String clientId;

    /**
     * Ignores appKey and never calls onFailure, which the Meiqia SDK uses when init fails.
     */
    public static void init(Context context, String appKey, final OnInitCallback callback) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(clientId);
            }
        });
    }
}
