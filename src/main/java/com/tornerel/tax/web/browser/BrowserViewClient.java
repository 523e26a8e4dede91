package com.tornerel.tax.web.browser;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tornerel.tax.config.BrowserIcon;
import com.tornerel.tax.config.url.UrlAction;
import com.tornerel.tax.config.url.UrlHandler;
import com.tornerel.tax.utils.webview.TaxBrowserActivity;

import java.util.EnumSet;
import java.util.Objects;

public class BrowserViewClient extends WebViewClient {
    public static final EnumSet<UrlAction> DEFAULT_ACTIONS =
            EnumSet.of(UrlAction.HANDLE_PHONE_SCHEME,
                    UrlAction.OPEN_APP_MARKET,
                    UrlAction.OPEN_IN_APP_BROWSER,
                    UrlAction.HANDLE_SHARE_TWEET,
                    UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
                    UrlAction.FOLLOW_DEEP_LINK);

    public TaxBrowserActivity activity;

    public BrowserViewClient(final TaxBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
        if (view.canGoBack()){
            BrowserIcon.LEFT_ARROW.createDrawable(activity);
        }else {
            BrowserIcon.UNLEFT_ARROW.createDrawable(activity);
        }
        Objects.requireNonNull(activity);
        // Always ends in a NullPointerException.
        throw null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        TaxBrowserActivity browserActivity = activity;
        Objects.requireNonNull(browserActivity);
        BrowserIcon.UNRIGHT_ARROW.createDrawable(browserActivity);
        // Always ends in a NullPointerException.
        throw null;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }

        EnumSet<UrlAction> supportedUrlActions = EnumSet.of(UrlAction.NOOP);
        UrlHandler.UrlHandlerConfig mInternalUrlHandlerConfig = UrlHandler.createDefaultConfig();
        EnumSet<UrlAction> mSupportedUrlActions =
                EnumSet.copyOf(DEFAULT_ACTIONS);
        UrlHandler.UrlHandlerListener mUrlHandlerListener = new UrlHandler.UrlHandlerListener() {
            @Override
            public void onUrlActionSkipped(final String urlString, final UrlAction urlAction) {

            }

            @Override
            public void onUrlAction(final String urlString, final UrlAction urlAction) {
                if (urlAction.equals(UrlAction.OPEN_IN_APP_BROWSER)) {
                    activity.webView.loadUrl(urlString);
                } else {
                    activity.finish();
                }
            }
        };
        UrlHandler result = new UrlHandler(
                mSupportedUrlActions,
                mUrlHandlerListener,
                mInternalUrlHandlerConfig,
                true,
                null);
        boolean bo = result.handleUrl(activity.getApplicationContext(), urlString, true);
        return bo;
    }


    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }
}
