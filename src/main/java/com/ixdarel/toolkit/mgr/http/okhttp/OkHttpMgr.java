/*
 * Front end for HTTP calls. Each public method builds a GET or POST Request and passes it to
 * enqueue, with a target class, an optional progress dialog and an optional string callback.
 * enqueue runs the call on OkHttp's threads and reads the whole body there. It then hands a
 * Runnable to deliver, which posts to the main thread, closes the dialog and runs the Runnable.
 * Every outcome, failures included, goes through deliver, so a shown dialog is always closed.
 */
package com.ixdarel.toolkit.mgr.http.okhttp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.ixdarel.toolkit.mgr.http.impl.Request4Str;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous requests through the shared client of OkHttpHelper. Every method returns at once.
 * A reply reaches the caller on the main thread, and only when it is successful (HTTP 2xx):
 * with a Request4Str the raw body goes to its onGetStr; without one the body is parsed with Gson
 * into clazz and posted on EventBus. Failures are only logged.
 */
public class OkHttpMgr {
    private static final String TAG = "OkHttpMgr";

    private static OkHttpMgr instance;

    /**
     * Bound to the main looper, so callbacks and EventBus posts run on the UI thread whatever
     * thread OkHttp uses.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One Gson instance is shared by all callbacks; Gson can be used from several threads at once.
     */
    private final Gson gson = new Gson();

    private OkHttpMgr() {
    }

    public static synchronized OkHttpMgr getInstance() {
        if (instance == null) {
            instance = new OkHttpMgr();
        }
        return instance;
    }

    /**
     * With only clazz given, the parsed object goes out on EventBus, so a started screen must
     * subscribe to that type to receive it.
     */
    public void getAsync(String url, Class<?> clazz) {
        enqueue(new Request.Builder().url(url).build(), clazz, null, null);
    }

    /**
     * clazz is null here, which is allowed because the Gson branch is never reached while
     * request4Str is set.
     */
    public void getAsync(String url, Request4Str request4Str) {
        enqueue(new Request.Builder().url(url).build(), null, null, request4Str);
    }

    /**
     * When both are given, the callback takes precedence and clazz is not used.
     */
    public void getAsync(String url, Class<?> clazz, Request4Str request4Str) {
        enqueue(new Request.Builder().url(url).build(), clazz, null, request4Str);
    }

    /**
     * With showDialog true and an Activity as context, a progress dialog shows until the request
     * ends, whatever its outcome.
     */
    public void getAsync(String url, Class<?> clazz, boolean showDialog, Context context, Request4Str request4Str) {
        // The dialog is created on the calling thread before the request is enqueued. With
        // showDialog true, this overload must be called on the main thread.
        enqueue(new Request.Builder().url(url).build(), clazz, showDialog(showDialog, context), request4Str);
    }

    public void postAsync(String url, RequestBody body, Class<?> clazz) {
        enqueue(new Request.Builder().url(url).post(body).build(), clazz, null, null);
    }

    public void postAsync(String url, RequestBody body, Request4Str request4Str) {
        enqueue(new Request.Builder().url(url).post(body).build(), null, null, request4Str);
    }

    public void postAsync(String url, RequestBody body, Class<?> clazz, boolean showDialog, Context context, Request4Str request4Str) {
        enqueue(new Request.Builder().url(url).post(body).build(), clazz, showDialog(showDialog, context), request4Str);
    }

    /**
     * POSTs a multipart body (file upload).
     */
    public void upload(MultipartBody body, String url, Class<?> clazz, Request4Str request4Str) {
        // Parameter order differs from postAsync: the body comes first, then the url.
        enqueue(new Request.Builder().url(url).post(body).build(), clazz, null, request4Str);
    }

    private ProgressDialog showDialog(boolean show, Context context) {
        // A non-Activity context or a finishing activity gets no dialog, but the request still
        // runs.
        if (!show || !(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        // The dialog is indeterminate and cancelable. Dismissing it with back does not cancel the
        // request, whose result still arrives.
        return ProgressDialog.show(context, null, "加载中…", true, true);
    }

    private void enqueue(final Request request, final Class<?> clazz, final ProgressDialog dialog,
                         final Request4Str request4Str) {
        OkHttpHelper.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level failures, such as no connection or a timeout, arrive here. The
                // dialog is still closed, and no callback runs.
                Log.e(TAG, request.method() + " " + request.url() + " failed", e);
                deliver(dialog, null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Read fully here, on OkHttp's thread, because the response is closed in
                    // finally and network reads are not allowed on the main thread.
                    final String body = response.body().string();
                    // A non-2xx reply is read but dropped, so the caller hears nothing.
                    if (!response.isSuccessful()) {
                        Log.e(TAG, request.method() + " " + request.url() + " answered " + response.code());
                        deliver(dialog, null);
                    } else if (request4Str != null) {
                        deliver(dialog, new Runnable() {
                            @Override
                            public void run() {
                                request4Str.onGetStr(body);
                            }
                        });
                    } else {
                        // An empty body parses to null, and a null event is not posted. A
                        // malformed body throws a RuntimeException, which the catch below handles.
                        final Object event = gson.fromJson(body, clazz);
                        deliver(dialog, new Runnable() {
                            @Override
                            public void run() {
                                // EventBus delivers by type, so every registered subscriber of
                                // clazz receives it, from whichever screens are started.
                                if (event != null) EventBus.getDefault().post(event);
                            }
                        });
                    }
                } catch (IOException | RuntimeException e) {
                    Log.e(TAG, request.method() + " " + request.url() + ": reply not readable", e);
                    deliver(dialog, null);
                } finally {
                    // Runs on every path and releases the connection even when reading or parsing
                    // fails.
                    response.close();
                }
            }
        });
    }

    /**
     * On the main thread: closes the dialog, then runs the result (if any).
     */
    private void deliver(final ProgressDialog dialog, final Runnable result) {
        // Posting keeps the dialog work and the result on the main thread, and results run in the
        // order their replies finished.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // isShowing skips a dialog that the user has already cancelled.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // the activity's window is already gone
                    }
                }
                // The result runs even when dismissing failed, because that exception is caught
                // above.
                if (result != null) {
                    result.run();
                }
            }
        });
    }
}
