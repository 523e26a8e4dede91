package com.tornerel.tax.ui;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.web.browser.JsDialogChromeClient;

/**
 * The SDK's landing-page activity: a full-screen web view showing the URL handed in the intent
 * extra that {@code BaseAdView.openLandingPage} writes. Links load in place; JavaScript dialogs
 * are confirmed without being shown.
 */
public class TaxWebViewActivity extends Activity {
    public WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new JsDialogChromeClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
