/*
 * An eagerly created singleton wraps an LruCache of bitmaps keyed by string, with both the size
 * limit and each entry's weight measured in kilobytes.
 */
package com.taltafen.qredpacket.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A memory cache of bitmaps (1/8 of the VM memory).
 */
public class NativeImageLoader {
    private static NativeImageLoader instance = new NativeImageLoader();
    private final LruCache<String, Bitmap> memoryCache;

    private NativeImageLoader() {
        // The limit in KB: a 256 MB heap gives 262144 KB / 8 = 32768 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Weight in KB to match the limit: 100x100 ARGB_8888 gives 400 * 100 / 1024 = 39.
                // Bitmaps under 1 KB weigh 0.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public static NativeImageLoader getInstance() {
        return instance;
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }

    /**
     * Puts or replaces the bitmap of key.
     */
    public void updateBitmapFromCache(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }
}
