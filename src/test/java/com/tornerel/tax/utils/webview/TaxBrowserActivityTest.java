package com.tornerel.tax.utils.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.tornerel.tax.config.BrowserIcon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class TaxBrowserActivityTest {

    static BrowserIcon icon(ImageButton button) {
        return ((BrowserIcon.IconDrawable) button.getDrawable()).icon;
    }

    @Test
    public void browserLoadsUrlShowsTitleSetsIconsAndRoutesLinks() {
        String page = "http://127.0.0.1:9/page";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaxBrowserActivity.class)
                .setData(Uri.parse(page));
        TaxBrowserActivity activity = Robolectric.buildActivity(TaxBrowserActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals(page, web.getLastLoadedUrl());

        web.getWebChromeClient().onProgressChanged(activity.webView, 100);
        assertEquals(page, activity.getTitle().toString());

        WebViewClient client = web.getWebViewClient();
        client.onPageStarted(activity.webView, page, null);
        assertEquals(BrowserIcon.UNRIGHT_ARROW, icon(activity.forwardButton));
        client.onPageFinished(activity.webView, page);
        assertEquals(BrowserIcon.UNLEFT_ARROW, icon(activity.backButton));
        web.setCanGoBack(true);
        client.onPageFinished(activity.webView, page);
        assertEquals(BrowserIcon.LEFT_ARROW, icon(activity.backButton));

        // web links load in place; other links leave the browser for the app that takes them
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "http://127.0.0.1:9/next"));
        assertEquals("http://127.0.0.1:9/next", web.getLastLoadedUrl());
        assertFalse(activity.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "market://details?id=x"));
        assertTrue(activity.isFinishing());
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=x"), market.getData());
    }
}
