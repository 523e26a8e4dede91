/*
 * Drives navigation in the in-app browser. It switches the back and forward arrows of
 * TaxBrowserActivity between their enabled and disabled icons as pages start and finish. It also
 * hands each link to UrlHandler with a fixed set of allowed UrlActions. A successful
 * in-app-browser action loads the URL into the activity's webView, and any other successful action
 * finishes the activity. All UI state lives in the activity, so backButton, forwardButton and
 * webView must exist before pages load.
 */
package com.tornerel.tax.web.browser;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tornerel.tax.config.BrowserIcon;
import com.tornerel.tax.config.UrlAction;
import com.tornerel.tax.config.UrlHandler;
import com.tornerel.tax.utils.webview.TaxBrowserActivity;

import java.util.EnumSet;
import java.util.Objects;

public class BrowserViewClient extends WebViewClient {
    /**
     * The actions UrlHandler may take for a link. Each call works on a copy, so this shared set is
     * never changed.
     */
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
        Drawable backIcon;
        if (view.canGoBack()){
            backIcon = BrowserIcon.LEFT_ARROW.createDrawable(activity);
        }else {
            backIcon = BrowserIcon.UNLEFT_ARROW.createDrawable(activity);
        }
        Objects.requireNonNull(activity);
        // The back and forward buttons show whether the page can go back or forward.
        activity.backButton.setImageDrawable(backIcon);
        activity.forwardButton.setImageDrawable((view.canGoForward() ? BrowserIcon.RIGHT_ARROW : BrowserIcon.UNRIGHT_ARROW).createDrawable(activity));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // requireNonNull makes a missing activity fail here rather than at the button access.
        TaxBrowserActivity browserActivity = activity;
        Objects.requireNonNull(browserActivity);
        // A new page has no forward history yet.
        browserActivity.forwardButton.setImageDrawable(BrowserIcon.UNRIGHT_ARROW.createDrawable(browserActivity));
    }

    /**
     * An empty URL returns false, so the WebView loads it itself. Otherwise the result of
     * UrlHandler.openUrl decides whether the WebView skips its own load.
     */
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String urlString) {
        if (TextUtils.isEmpty(urlString)) {
            return false;
        }

        EnumSet<UrlAction> supportedUrlActions =
                EnumSet.copyOf(DEFAULT_ACTIONS);
        UrlHandler.UrlHandlerListener urlHandlerListener = new UrlHandler.UrlHandlerListener() {
            // Failures are ignored, so the current page stays as it is.
            @Override
            public void onFailure(final String urlString, final UrlAction urlAction) {

            }

            @Override
            public void onSuccess(final String urlString, final UrlAction urlAction) {
                if (urlAction.equals(UrlAction.OPEN_IN_APP_BROWSER)) {
                    activity.webView.loadUrl(urlString);
                } else {
                    activity.finish();
                }
            }
        };
        UrlHandler urlHandler = new UrlHandler(
                supportedUrlActions,
                urlHandlerListener);
        return urlHandler.openUrl(activity.getApplicationContext(), urlString);
    }


    /**
     * Load errors are ignored, and the base class handler is not called.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

    }
}
