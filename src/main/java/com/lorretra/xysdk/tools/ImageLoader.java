package com.lorretra.xysdk.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image synchronously; call it off the main thread.
 */
public final class ImageLoader {
    /** The image at url, or null when it cannot be fetched or decoded. */
    public static Bitmap loadBitmap(String url) {
        // Any failure gives null, whether a bad URL, a timeout or an error status. decodeStream
        // also returns null for data it cannot decode.
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try {
                // getInputStream throws for error statuses, so those end in the catch.
                InputStream in = conn.getInputStream();
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    in.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
