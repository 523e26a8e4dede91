package com.tornerel.tax.utils.webview;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.tornerel.tax.Decryptor;
import com.tornerel.tax.config.BrowserIcon;
import com.tornerel.tax.web.browser.BrowserChromeClient;
import com.tornerel.tax.web.browser.BrowserViewClient;

/**
 * The SDK's in-app browser: a web view over a bar of back and forward buttons.
 * It loads the URL in the intent extra that {@code BaseAdView.openLandingPage} writes; progress and
 * title show in the window's title.
 */
public class TaxBrowserActivity extends Activity {
    public WebView webView;
    public ImageButton backButton;
    public ImageButton forwardButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new BrowserViewClient(this));
        webView.setWebChromeClient(new BrowserChromeClient(this));
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        bar.setBackgroundColor(Color.BLACK);
        backButton = addButton(bar, BrowserIcon.UNLEFT_ARROW);
        forwardButton = addButton(bar, BrowserIcon.UNRIGHT_ARROW);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
        forwardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });

        webView.loadUrl(getIntent().getStringExtra(Decryptor.StringDecryptor.decrypt(new byte[]{}, new byte[]{})));
    }

    public ImageButton addButton(LinearLayout bar, BrowserIcon icon) {
        ImageButton button = new ImageButton(this);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setImageDrawable(icon.createDrawable(this));
        bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
