/*
 * Loads bitmaps by URL into an ImageView or a callback and keeps the decoded bitmaps in a
 * process-wide LruCache. On a cache hit, a BitmapDisplayTask is posted straight to the main
 * thread. On a miss, the image is downloaded and decoded on a single background executor, cached,
 * and then posted the same way. The view is tagged with the URL before any loading starts.
 */
package com.tornerel.tax.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.log.LogUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    public static LruCache<String, Bitmap> bitmapCache;
    public static int cacheSize;
    /**
     * With a single thread, downloads run one at a time in the order they were requested.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    static {
        new HashMap<>();
        // maxMemory is in bytes and sizeOf also returns bytes. For example, a 256 MB heap limit
        // gives a 32 MB cache budget.
        cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            public int sizeOf(String key, Bitmap value) {
                // If getByteCount fails, the entry counts as zero bytes and adds nothing to the
                // budget.
                int bytes = 0;
                try {
                    bytes = value.getByteCount();
                } catch (Exception e) {

                }
                return bytes;
            }
        };
    }

    /**
     * Exceptions thrown in the synchronous part are printed and dropped; failures inside the
     * download task are handled there.
     */
    public static void load(ImageView imageView, String url) {
        try {
            loadWithCallback(imageView, url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface BitmapCallback{
        void onBitmapLoaded(Bitmap bmp);
    }

    /**
     * Loads a bitmap from the memory cache or the network into the view.
     * */
    public static void loadWithCallback(final ImageView imageView, final String imageUrl, final BitmapCallback callback) {
        // For a null or empty URL nothing happens: the view's tag is left unchanged and the
        // callback is not called.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }

        if (imageView != null) {
            imageView.setTag(imageUrl);
        }

        // Hits and misses both end with a display task on the main thread.
        Bitmap bitmap = bitmapCache.get(imageUrl);
        if (bitmap != null) {
            HandlerUtils.postToMain(new BitmapDisplayTask(bitmap, imageView, imageUrl, callback));
            LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{64, 126}), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{}));
        } else {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-15, 126}), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-107, 34}));
                    Bitmap bitmap = null;
                    HttpURLConnection urlConn = null;
                    try {
                        urlConn = (HttpURLConnection) new URL(imageUrl).openConnection();
                        // Connecting and reading each time out after 6 seconds (6 * 1000 ms).
                        urlConn.setConnectTimeout(6 * 1000);
                        urlConn.setReadTimeout(6 * 1000);
                        urlConn.setDoInput(true);
                        urlConn.setUseCaches(false);
                        urlConn.connect();
                        InputStream inputStream = urlConn.getInputStream();
                        // decodeStream returns null for data it cannot decode, and that is treated
                        // like a failed download.
                        bitmap = BitmapFactory.decodeStream(inputStream);
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (urlConn != null) {
                            urlConn.disconnect();
                        }
                    }
                    LogUtil.iv(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-121, 50}), Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{-86, 85}));
                    if (bitmap != null) {
                        // The cache is filled only here. A second request for the same URL made
                        // while the first download is still queued or running misses the cache and
                        // downloads the image again.
                        bitmapCache.put(imageUrl, bitmap);
                    }
                    // When the download or decode fails, nothing is posted and the callback is
                    // never called.
                    if ((imageView != null || callback != null) && bitmap != null) {
                        HandlerUtils.postToMain(new BitmapDisplayTask(bitmap, imageView, imageUrl, callback));
                    }
                }
            });
        }
    }
}
