/*
 * Reports WebView load progress to the hosting TaxBrowserActivity. While a page loads, the title
 * comes from StringDecryptor; when progress reaches 100, the title becomes the page URL.
 */
package com.tornerel.tax.web.browser;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tornerel.tax.Decryptor.StringDecryptor;
import com.tornerel.tax.utils.webview.TaxBrowserActivity;

public class BrowserChromeClient extends WebChromeClient {
    public final TaxBrowserActivity activity;

    public BrowserChromeClient(TaxBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        // Activities and WebViews measure progress with different scales.
        activity.setTitle(StringDecryptor.decrypt(
                new byte[]{},
                new byte[]{}
        ));
        // The WebView reports 0..100 and the activity expects 0..10000, so 50 becomes 5000.
        activity.setProgress(newProgress * 100);
        if (newProgress == 100) {
            activity.setTitle(view.getUrl());
        }
    }
}
