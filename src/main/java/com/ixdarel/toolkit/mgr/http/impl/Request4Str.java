/*
 * One-method callback through which OkHttpMgr hands over a reply body as a plain string.
 */
package com.ixdarel.toolkit.mgr.http.impl;

/**
 * Callback of OkHttpMgr: gets the raw reply body, on the main thread, only for a successful
 * reply (HTTP 2xx).
 */
public interface Request4Str {
    void onGetStr(String strResult);
}
