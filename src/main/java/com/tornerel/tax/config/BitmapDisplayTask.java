package com.tornerel.tax.config;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a loaded bitmap (on the main thread) in the view that asked for it, unless the view has
 * since been given another URL, and tells the callback, if any.
 */
public class BitmapDisplayTask implements Runnable {
    public final Bitmap bitmap;
    public final ImageView imageView;
    public final String imageUrl;
    public final ImageLoader.BitmapCallback callback;

    public BitmapDisplayTask(Bitmap bitmap, ImageView imageView, String imageUrl,
                             ImageLoader.BitmapCallback callback) {
        this.bitmap = bitmap;
        this.imageView = imageView;
        this.imageUrl = imageUrl;
        this.callback = callback;
    }

    @Override
    public void run() {
        if (imageView != null && imageUrl.equals(imageView.getTag())) {
            imageView.setImageBitmap(bitmap);
        }
        if (callback != null) {
            callback.onBitmapLoaded(bitmap);
        }
    }
}
