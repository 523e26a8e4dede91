package com.tornerel.tax.ui.listener;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tornerel.tax.tracking.CacheRecord;
import com.tornerel.tax.web.browser.JsDialogChromeClient;

/**
 * The web view a web ad's markup runs in. It never navigates itself: every URL the markup loads
 * goes to the listener ({@link WebViewListener#onLoadUrl}), and a tap on the ad is reported as a
 * click with its touch values ({@link WebViewListener#onClick}), kept in the fields
 * {@code NativeAdLoader} fills for native ads: down x/y, up x/y, height, width, time. JavaScript
 * dialogs are confirmed without being shown.
 */
public abstract class AdWebView extends WebView {

    public interface WebViewListener {
        void onLoadUrl(String clickUrl);

        void onClose();

        void onClick(CacheRecord cacheRecord);
    }

    public WebViewListener listener;
    public CacheRecord clickData = new CacheRecord();

    public AdWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        });
        setWebChromeClient(new JsDialogChromeClient());
    }

    public void setWebViewListener(WebViewListener listener) {
        this.listener = listener;
    }

    /** Loads the ad's HTML markup. */
    public void loadHtmlResponse(String html) {
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    /** A URL the markup loads; true as the view keeps it from loading. */
    public boolean handleUrl(String url) {
        if (listener != null) {
            listener.onLoadUrl(url);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            clickData.downX = String.valueOf((int) event.getX());
            clickData.downY = String.valueOf((int) event.getY());
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            clickData.upX = String.valueOf((int) event.getX());
            clickData.upY = String.valueOf((int) event.getY());
            clickData.viewHeight = String.valueOf(getHeight());
            clickData.viewWidth = String.valueOf(getWidth());
            clickData.clickTime = String.valueOf(System.currentTimeMillis());
            if (listener != null) {
                listener.onClick(clickData);
            }
        }
        return super.onTouchEvent(event);
    }
}
