package com.meiqia.core.callback;

/**
 * Stand-in for the Meiqia customer-service SDK's init callback, which no registry serves here
 * (see com.meiqia.meiqiasdk.util.MQConfig).
 */
public interface OnInitCallback {

    void onSuccess(String clientId);

    void onFailure(int code, String message);
}
