/*
 * Caches the device advertising id in a static field so the lookup runs at most once per process
 * while it succeeds. A placeholder value marks a failed lookup, and getAdvertisingId() hides that
 * marker by returning an empty string. prefetchAdvertisingId() warms the cache on a background
 * thread.
 */
package com.tornerel.tax.device.identity;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.device2.AdSessionUtil;

public class AdvertisingIdCache {

    /**
     * Shared by all threads without synchronization, so concurrent first calls can each run the
     * lookup.
     */
    public static String cachedId;

    public static final String placeholder;

    static {
        byte[] encrypted = new byte[]{};
        byte[] key = new byte[]{};
        placeholder = Decryptor.StringDecryptor.decrypt(encrypted, key);
    }

    // Returns an empty string while only the placeholder is cached.
    public static String getAdvertisingId(Context context) {
        String empty = "";
        if (context == null) {
            return !placeholder.equals(cachedId) ? cachedId : empty;
        }
        // The cache holds the placeholder until the lookup returns, so a lookup that throws leaves
        // the placeholder in place.
        if (TextUtils.isEmpty(cachedId)) {
            cachedId = placeholder;
            try {
                cachedId = AdSessionUtil.getAdvertisingInfo(context).id;
            } catch (Exception | Error e) {
                cachedId = placeholder;
            }
            return !placeholder.equals(cachedId) ? cachedId : empty;
        }
        return !placeholder.equals(cachedId) ? cachedId : empty;
    }

    /**
     * Runs the lookup on a new thread so the caller is not held up, and later calls then read the
     * cached value.
     */
    public static void prefetchAdvertisingId(final Context context) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                AdvertisingIdCache.getAdvertisingId(context);
            }
        })).start();
    }
}
