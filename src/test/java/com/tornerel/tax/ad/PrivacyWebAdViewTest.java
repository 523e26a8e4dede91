package com.tornerel.tax.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.iab.omid.library.taurusx.adsession.AdSession;
import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.config.BrowserConfig;
import com.tornerel.tax.config.BrowserIcon;
import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.identifier.FakeAdIdService;
import com.tornerel.tax.testutil.LocalServer;
import com.tornerel.tax.ui.TaxWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrivacyWebAdViewTest {
    static final String MARKUP = "<html><body><a href='http://127.0.0.1:9/landing'>ad</a></body></html>";
    LocalServer server;
    Activity activity;
    FrameLayout frame;
    final List<String> events = new CopyOnWriteArrayList<>();

    final AdListener recorder = new AdListener() {
        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdLoadFailed(TorneRelAdError error) { events.add("failed"); }
        @Override public void onAdImpression() { events.add("impression"); }
        @Override public void onAdClicked() { events.add("clicked"); }
        @Override public void onAdClosed() { events.add("closed"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        for (String path : new String[]{"/show", "/ping", "/event", "/config"}) {
            server.answer(path, 200, "{}");
        }
        server.answer("/omid.js", 200, "var verification = 1;");
        System.setProperty("tornerel.config.url", server.url("/config"));
        System.setProperty("tornerel.omid.script.url", server.url("/omid.js"));
        FakeAdIdService.install("ad-id-1", false, null);
        TorneRelAdsCore.getInstance().init(RuntimeEnvironment.getApplication(), "app-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        frame = new FrameLayout(activity);
        activity.setContentView(frame);
    }

    @After
    public void tearDown() {
        server.close();
    }

    AdResponse response(String markup) {
        AdResponse response = new AdResponse();
        response.adConfig = new AdResponse.AdConfig();
        response.adConfig.adUrl = markup;
        response.adConfig.templateId = server.url("/event");
        response.adConfig.showUrls.add(server.url("/show"));
        response.adConfig.pingUrls.add(server.url("/ping"));
        response.adConfig.clickUrls.add(server.url("/click"));
        response.adConfig.enabled = true;
        return response;
    }

    PrivacyWebAdView startAd(AdResponse response) {
        PrivacyWebAdView ad = new PrivacyWebAdView("unit-1", response, frame);
        ad.listener = recorder;
        ad.start();
        idle(100);
        return ad;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 6, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 7, 8, 0));
    }

    @Test
    public void webAdLoadsTracksImpressionClickAndClose() throws Exception {
        PrivacyWebAdView ad = startAd(response(MARKUP));

        assertTrue(events.contains("loaded"));
        ViewGroup adLayout = (ViewGroup) ad.webView.getParent();
        assertEquals(frame, adLayout.getParent());
        assertEquals(2, adLayout.getChildCount()); // web view + privacy icon
        assertTrue(shadowOf(ad.webView).getLastLoadDataWithBaseURL().data.endsWith(MARKUP));
        // no timing config: the impression is tracked on the first layout
        assertTrue(server.await("/show", 1, 5000));
        assertTrue(server.await("/ping", 1, 5000));
        assertTrue(server.await("/event", 2, 5000));
        assertTrue(events.contains("impression"));

        // the OMID verification script comes from the address the setting gives, then the session starts
        assertTrue(server.await("/omid.js", 1, 5000));
        long end = System.currentTimeMillis() + 5000;
        while (ad.adSession == null && System.currentTimeMillis() < end) {
            idle(10);
        }
        AdSession session = ad.adSession;
        assertNotNull(session);
        assertTrue(session.started);
        assertEquals(ad.webView, session.adView);

        tap(ad.webView);
        assertTrue(events.contains("clicked"));
        assertTrue(server.await("/event", 3, 5000)); // the click event

        shadowOf(ad.webView).getWebViewClient().shouldOverrideUrlLoading(ad.webView, "mraid://close");
        assertNull(ad.adSession);
        assertTrue(session.finished);
    }

    @Test
    public void clickAndPrivacyIconOpenTheirPages() {
        PrivacyWebAdView ad = startAd(response(MARKUP));
        tap(ad.webView);
        shadowOf(ad.webView).getWebViewClient().shouldOverrideUrlLoading(ad.webView, "http://127.0.0.1:9/landing");
        assertEquals(Uri.parse("http://127.0.0.1:9/landing"), shadowOf(activity).getNextStartedActivity().getData());

        ((ViewGroup) ad.webView.getParent()).getChildAt(1).performClick();
        assertEquals(TaxWebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String landing = server.url("/landing");
        BrowserConfig.useSystemBrowser = true;
        try {
            ad.openLandingPage(activity, landing);
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertNull(intent.getComponent());
            assertEquals(Uri.parse(landing), intent.getData());
        } finally {
            BrowserConfig.useSystemBrowser = false;
        }
    }

    @Test
    public void landingPageOpensInTheInAppBrowser() {
        PrivacyWebAdView ad = startAd(response(MARKUP));
        String landing = "http://127.0.0.1:9/landing";
        ad.openLandingPage(activity, landing);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        TaxWebViewActivity page = Robolectric.buildActivity(TaxWebViewActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf(page.webView);
        assertEquals(landing, web.getLastLoadedUrl());
        web.getWebChromeClient().onProgressChanged(page.webView, 100);
        assertEquals(landing, page.getTitle().toString());

        // the back icon follows the history
        WebViewClient client = web.getWebViewClient();
        client.onPageFinished(page.webView, landing);
        assertEquals(BrowserIcon.UNLEFT_ARROW, ((BrowserIcon.IconDrawable) page.backButton.getDrawable()).icon);
        web.setCanGoBack(true);
        client.onPageFinished(page.webView, landing);
        assertEquals(BrowserIcon.LEFT_ARROW, ((BrowserIcon.IconDrawable) page.backButton.getDrawable()).icon);
        // a page that starts has no forward history yet
        client.onPageStarted(page.webView, landing, null);
        assertEquals(BrowserIcon.UNRIGHT_ARROW, ((BrowserIcon.IconDrawable) page.forwardButton.getDrawable()).icon);

        // web links load in place; a market link leaves for its app and closes the page
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "http://127.0.0.1:9/next"));
        assertEquals("http://127.0.0.1:9/next", web.getLastLoadedUrl());
        assertFalse(page.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(page.webView, "market://details?id=x"));
        assertTrue(page.isFinishing());
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=x"), market.getData());
    }

    @Test
    public void timedImpressionWaitsUntilTheAdWasVisibleLongEnough() throws Exception {
        AdResponse response = response(MARKUP);
        response.configInfo = new AdResponse.ConfigInfo();
        response.configInfo.timeConfig = new AdResponse.ConfigInfo.TimeConfig();
        response.configInfo.timeConfig.percent = 50;
        response.configInfo.timeConfig.expireSeconds = 2;
        startAd(response);
        idle(1100);
        assertFalse(events.contains("impression"));
        idle(1000);
        assertTrue(events.contains("impression"));
        assertTrue(server.await("/show", 1, 5000));

        events.clear();
        frame.removeAllViews();
        frame.setVisibility(View.GONE);
        startAd(response);
        idle(1100);
        assertFalse(events.contains("impression"));
        assertTrue(events.contains("closed"));
    }

    @Test
    public void isViewVisibleNeedsShownViewLargerThanTheMinimum() {
        PrivacyWebAdView ad = new PrivacyWebAdView("unit-1", response(MARKUP), frame);
        ad.minViewableDuration = 100;
        ad.minViewablePercent = 50;
        View view = new View(activity);
        frame.addView(view, new FrameLayout.LayoutParams(200, 100));
        idle(100);
        assertTrue(ad.isViewVisible(view));

        view.setLayoutParams(new FrameLayout.LayoutParams(200, 40));
        idle(100);
        assertFalse(ad.isViewVisible(view));

        view.setLayoutParams(new FrameLayout.LayoutParams(200, 100));
        frame.setVisibility(View.INVISIBLE);
        idle(100);
        assertFalse(ad.isViewVisible(view));
    }
}
