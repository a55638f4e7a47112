/*
 * Static holder of one application Context, set at start-up and read by code that has no screen of
 * its own, such as the cookie saving in OkHttpHelper.
 */
package com.ixdarel.toolkit.mgr;

import android.content.Context;

/**
 * Global settings of the toolkit. The application hands in its context at start-up, so that
 * toolkit code without a screen (the cookie store of OkHttpHelper) can reach the preferences.
 */
public class BruConfig {
    /**
     * null until setContext is called.
     */
    private static Context context;

    public static void setContext(Context context) {
        BruConfig.context = context;
    }

    public static Context getContext() {
        return context;
    }
}
