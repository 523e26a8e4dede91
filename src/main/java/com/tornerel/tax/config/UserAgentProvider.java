/*
 * Lazily works out the user agent once per process and caches it in a static field, using a
 * double-checked lock so that only one thread computes it. On newer platforms it asks WebSettings,
 * on older ones it builds a WebView when on the main thread. In all other cases, and on any
 * exception, it uses a user agent read from a system property.
 */
package com.tornerel.tax.config;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.tornerel.tax.Decryptor;

public class UserAgentProvider {
    /**
     * Read once at class load; if the property is absent this is null, userAgent then stays null
     * and the next call tries again.
     */
    public static String systemUserAgent =
        System.getProperty(Decryptor.StringDecryptor.decrypt(new byte[] { }, new byte[] { -85, 109 }));
    public static String userAgent = null;

    public static String getUserAgent(Context context){
        if (userAgent == null) {
            synchronized(UserAgentProvider.class) {
                if (userAgent == null) {
                    try {
                        // From API 17 the static call needs no WebView, so it can run on any
                        // thread.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            userAgent = android.webkit.WebSettings.getDefaultUserAgent(context);
                        } else {
                            // A WebView may only be created on the main thread, so other threads
                            // take the property value.
                            if (Looper.myLooper() == Looper.getMainLooper()) {
                                WebView webView = new WebView(context);
                                userAgent = webView.getSettings()
                                        .getUserAgentString();
                            } else {
                                userAgent = systemUserAgent;
                            }
                        }
                    } catch (Exception e) {
                        userAgent = systemUserAgent;
                    }
                }
            }
        }
        return userAgent;
    }

}
