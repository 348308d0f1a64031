/*
 * Singleton. displayImage tags the view with its URL and then either serves a cache hit at once,
 * or clears the view and loads the bitmap on a three-thread pool. A loaded bitmap is cached and
 * posted back to the main looper to be set. Call displayImage on the main thread, since it touches
 * the view directly.
 */
package com.lorretra.xysdk.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows images from URLs in ImageViews: fetched on background threads, kept in a small memory
 * cache, and set only if the view still waits for the same URL (list rows get reused).
 */
public final class ImageLoaderManager {
    private static ImageLoaderManager instance;

    /**
     * Capacity is counted in bytes via getByteCount: a 500x500 ARGB_8888 bitmap takes 1,000,000
     * bytes, so about four fit in the 4 MiB before the least recently used ones are dropped.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoaderManager() {
    }

    /**
     * The context is not read.
     */
    public static synchronized ImageLoaderManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoaderManager();
        }
        return instance;
    }

    public void displayImage(final ImageView view, final String url) {
        // The tag is set before the empty check, so an earlier pending load for this view no
        // longer matches and cannot draw over it.
        view.setTag(url);
        if (url == null || url.length() == 0) {
            return;
        }
        Bitmap cached = cache.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
            return;
        }
        view.setImageDrawable(null);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = ImageLoader.loadBitmap(url);
                if (bitmap == null) {
                    return;
                }
                // Failed loads are not cached, so the next display of that URL tries again.
                cache.put(url, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }
}
