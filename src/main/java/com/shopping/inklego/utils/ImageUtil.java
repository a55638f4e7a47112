/*
 * Builds Universal Image Loader display options with one drawable for the loading, empty-URI and
 * failure states. Images are decoded as RGB_565, cached in memory and on disk, read with EXIF
 * parameters and scaled exactly, with an optional rounded displayer.
 */
package com.shopping.inklego.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class ImageUtil {
    /**
     * Reassigned at the start of every call, so each result comes from a new builder.
     */
    private static DisplayImageOptions.Builder builder;

    /**
     * round is a boxed Boolean, so passing null throws NullPointerException when it is unboxed in
     * the if.
     */
    public static DisplayImageOptions getImageOptions(int res,Boolean round){
        builder = new DisplayImageOptions.Builder();
        //设置图片加载/解码过程中的图片
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder.showImageOnLoading(res);
        //设置图片uri为空，或是错误的时候显示的图片
        builder.showImageForEmptyUri(res);
        //设置图片加载/解码出现问题，显示的图片
        builder.showImageOnFail(res);
        //设置下载的图片是否缓存在内存中
        builder.cacheInMemory(true);
        //设置图片是否缓存再SD卡中
        builder.cacheOnDisk(true);
        //设置图片解码配置
        builder.considerExifParams(true);
        //图片等比例缩放
        builder.imageScaleType(ImageScaleType.EXACTLY);
        //显示圆角图片
        if(round)
            builder.displayer(new RoundedBitmapDisplayer(-1));
        return builder.build();
    }

    /**
     * Shorthand for the non-rounded options.
     */
    public static DisplayImageOptions getImageOptions(int res){
        return getImageOptions(res,false);
    }
}
