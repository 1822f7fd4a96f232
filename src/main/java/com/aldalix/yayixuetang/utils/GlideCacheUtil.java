/*
 * A lazily created single instance that clears Glide's memory cache and disk cache.
 */
package com.aldalix.yayixuetang.utils;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Glide图片缓存的清除
 */
public class GlideCacheUtil {
    private static GlideCacheUtil instance;

    public static GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * 清除内存缓存（主线程）和磁盘缓存（子线程）
     */
    public void clearImageAllCache(Context context) {
        // Uses the application context, so the caller's context is not held by the background
        // thread.
        final Context appContext = context.getApplicationContext();
        Glide.get(appContext).clearMemory();
        // Glide requires clearMemory on the main thread and clearDiskCache off it, hence the
        // separate thread.
        new Thread(() -> Glide.get(appContext).clearDiskCache()).start();
    }
}
