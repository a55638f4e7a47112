/*
 * Lazily creates one OkHttpClient with fixed timeouts and an interceptor, and keeps the cookie
 * string that the interceptor adds to requests and replaces from replies. OkHttpMgr, in the same
 * package, gets the client through getClient. The flag and the cookie are volatile because the
 * interceptor reads them on OkHttp's worker threads. Saving goes through SPUtils, so BruConfig
 * must already hold a context.
 */
package com.ixdarel.toolkit.mgr.http.okhttp;

import android.text.TextUtils;

import com.ixdarel.toolkit.mgr.BruConfig;
import com.ixdarel.toolkit.utils.SPUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Holds the one OkHttpClient of the app and its cookie. With cookie-unify on, every request
 * carries the stored cookie, and a Set-Cookie in a reply replaces it and is saved with SPUtils
 * under COOKIE_STR (the interceptor runs before the reply reaches any callback).
 */
public class OkHttpHelper {
    /**
     * SharedPreferences key of the saved cookie.
     */
    public static final String COOKIE_STR = "toolkit_cookie_str";

    private static OkHttpHelper instance;

    private final OkHttpClient client;
    private volatile boolean cookieUnify;
    /**
     * Starts empty, which the interceptor treats as having no cookie. The app can seed it, for
     * example with the value saved under COOKIE_STR.
     */
    private volatile String cookieStr = "";

    private OkHttpHelper() {
        // The connect timeout of 15 s and read timeout of 30 s apply to every request in the app,
        // since all of them go through this client.
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request request = chain.request();
                        // header() replaces any Cookie header the caller set instead of adding a
                        // second one.
                        if (cookieUnify && !TextUtils.isEmpty(cookieStr)) {
                            request = request.newBuilder().header("Cookie", cookieStr).build();
                        }
                        Response response = chain.proceed(request);
                        // A reply without Set-Cookie leaves the stored cookie untouched, because
                        // saveCookie returns early on an empty list.
                        if (cookieUnify) {
                            saveCookie(response.headers("Set-Cookie"));
                        }
                        return response;
                    }
                })
                .build();
    }

    /**
     * synchronized so that concurrent first calls cannot build two clients.
     */
    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    /**
     * Package-private, so only code in this package, such as OkHttpMgr, reaches the client.
     */
    OkHttpClient getClient() {
        return client;
    }

    /**
     * 统一设置cookie：true 时每个请求都带上保存的 cookie
     */
    public void setCookieUnify(boolean cookieUnify) {
        this.cookieUnify = cookieUnify;
    }

    public void setCookieStr(String cookieStr) {
        this.cookieStr = cookieStr;
    }

    /**
     * Keeps the name=value part of each Set-Cookie header (attributes such as Path dropped),
     * joined with "; ", and saves it.
     */
    private void saveCookie(List<String> setCookies) {
        if (setCookies.isEmpty()) return;
        StringBuilder builder = new StringBuilder();
        for (String setCookie : setCookies) {
            if (builder.length() > 0) builder.append("; ");
            // Example: "sid=abc; Path=/; HttpOnly" and "lang=en" become "sid=abc; lang=en".
            int end = setCookie.indexOf(';');
            builder.append(end < 0 ? setCookie : setCookie.substring(0, end));
        }
        // The cookies of this reply replace the stored string entirely.
        setCookieStr(builder.toString().trim());
        // Persisted with commit on the worker thread that ran the request.
        SPUtils.put(BruConfig.getContext(), COOKIE_STR, cookieStr);
    }
}
