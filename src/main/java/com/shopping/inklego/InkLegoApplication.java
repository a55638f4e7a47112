/*
 * Sets up process-wide services when the app starts. It publishes the application context and the
 * application object through static getters, turns on shared cookies in the HTTP helper and loads
 * the icon font. It then configures the image loader and starts the IM and crash-report libraries.
 * Other classes, such as the adapters here, call getContext() to inflate layouts and
 * ImageLoader.getInstance() to show images, so those calls rely on onCreate having already run.
 */
package com.shopping.inklego;

import android.app.Application;
import android.content.Context;
import android.graphics.Typeface;

import com.ixdarel.toolkit.mgr.BruConfig;
import com.ixdarel.toolkit.mgr.http.okhttp.OkHttpHelper;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import io.rong.imkit.RongIM;

/**
 * Application 类
 */
public class InkLegoApplication extends Application {

    /**
     * Null until onCreate assigns it; getContext() and getInstance() return null before then.
     */
    private static Context context;
    private static InkLegoApplication instance;
    private Typeface iconTypeFace;

    public static Context getContext() {
        return context;
    }

    public synchronized static InkLegoApplication getInstance() {
        return instance;
    }

    public Typeface getIconTypeFace() {
        return iconTypeFace;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before BruConfig.setContext so that getContext() on the next line returns a
        // non-null value.
        context = getApplicationContext();
        BruConfig.setContext(getContext());
        instance = this;

        // 统一设置cookie
        OkHttpHelper.getInstance().setCookieUnify(true);

        // 设置IconFont
        iconTypeFace = Typeface.createFromAsset(getAssets(), "fonts/nucleo-outline.ttf");
        // 初始化图片加载引擎
        initImageLoader();
        // 初始化IM
        RongIM.init(this);

        // 集成Bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    private void initImageLoader() {
        // The memory cache is an LRU capped at 2 * 1024 * 1024 = 2,097,152 bytes. The disk cache
        // allows 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, each named by an MD5 hash of
        // the image URI. Load tasks run first-in first-out.
        ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(2).denyCacheImageMultipleSizesInMemory()
                .discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.FIFO)
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024)).memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13).diskCacheSize(50 * 1024 * 1024).diskCacheFileCount(100).build();
        ImageLoader.getInstance().init(configuration);
    }
}
