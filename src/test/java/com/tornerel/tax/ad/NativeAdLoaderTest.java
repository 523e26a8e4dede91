package com.tornerel.tax.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.api.MediaView;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.identifier.FakeAdIdService;
import com.tornerel.tax.core.model.NativeAdData;
import com.tornerel.tax.testutil.LocalServer;
import com.tornerel.tax.ui.TaxWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class NativeAdLoaderTest {
    LocalServer server;
    Activity activity;
    final List<String> events = new CopyOnWriteArrayList<>();

    final AdListener recorder = new AdListener() {
        @Override public void onAdLoaded() { events.add("loaded"); }
        @Override public void onAdLoadFailed(TorneRelAdError error) { events.add("failed:" + error.getCode()); }
        @Override public void onAdImpression() { events.add("impression"); }
        @Override public void onAdClicked() { events.add("clicked"); }
    };

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        for (String path : new String[]{"/show", "/ping", "/event", "/config"}) {
            server.answer(path, 200, "{}");
        }
        System.setProperty("tornerel.config.url", server.url("/config"));
        FakeAdIdService.install("ad-id-1", false, null);
        TorneRelAdsCore.getInstance().init(RuntimeEnvironment.getApplication(), "app-1");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.close();
    }

    AdResponse response(String adUrl) {
        AdResponse response = new AdResponse();
        response.adConfig = new AdResponse.AdConfig();
        response.adConfig.adUrl = adUrl;
        response.adConfig.templateId = server.url("/event");
        response.adConfig.showUrls.add(server.url("/show"));
        response.adConfig.pingUrls.add(server.url("/ping"));
        return response;
    }

    NativeAdLoader start(AdResponse response) {
        NativeAdLoader loader = new NativeAdLoader("unit-2", response);
        loader.listener = recorder;
        loader.start();
        return loader;
    }

    @Test
    public void nativeAdRegistersViewsTracksImpressionAndTurnsTouchesIntoClick() throws Exception {
        NativeAdLoader loader = start(response("{\"title\":\"Taxi\",\"icon\":\"" + server.url("/icon.png") + "\"}"));
        assertTrue(events.contains("loaded"));
        assertNotNull(loader.adData);

        FrameLayout container = new FrameLayout(activity);
        ImageView icon = new ImageView(activity);
        TextView callToAction = new TextView(activity);
        MediaView media = new MediaView(activity);
        container.addView(icon, new FrameLayout.LayoutParams(40, 40));
        container.addView(media, new FrameLayout.LayoutParams(300, 150));
        container.addView(callToAction, new FrameLayout.LayoutParams(200, 60));
        activity.setContentView(container, new FrameLayout.LayoutParams(300, 300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        loader.registerView(container, icon, media, Collections.<View>singletonList(callToAction), loader.adData);
        assertEquals(2, media.getChildCount()); // the image and the AdChoices icon

        // the impression is tracked once the container has been visible (checked each second)
        long end = System.currentTimeMillis() + 5000;
        while (!events.contains("impression") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        assertTrue(events.contains("impression"));
        assertTrue(server.await("/show", 1, 5000));
        assertTrue(server.await("/ping", 1, 5000));
        assertTrue(server.await("/event", 2, 5000));

        // touches on the clickable view make a click once the impression is in
        long t = SystemClock.uptimeMillis();
        callToAction.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 3, 4, 0));
        callToAction.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 6, 0));
        assertTrue(events.contains("clicked"));
        assertTrue(server.await("/event", 3, 5000));
        assertEquals("3", loader.clickData.downX);
        assertEquals("6", loader.clickData.upY);

        media.getChildAt(1).performClick();
        assertEquals(TaxWebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void touchBeforeTheImpressionIsAClick() {
        NativeAdLoader loader = start(response("{}"));
        FrameLayout container = new FrameLayout(activity);
        TextView callToAction = new TextView(activity);
        container.addView(callToAction, new FrameLayout.LayoutParams(200, 60));
        activity.setContentView(container, new FrameLayout.LayoutParams(300, 300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        loader.registerView(container, null, null, null, loader.adData);
        long t = SystemClock.uptimeMillis();
        callToAction.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 3, 4, 0));
        callToAction.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 5, 6, 0));
        assertEquals(Arrays.asList("loaded", "clicked"), events);
    }

    @Test
    public void registerViewStopsWhenContainerOrDataDoNotMatch() {
        NativeAdLoader loader = start(response("{}"));
        MediaView media = new MediaView(activity);
        loader.registerView(null, null, media, null, loader.adData);
        loader.registerView(new FrameLayout(activity), null, media, null, new NativeAdData());
        assertEquals(0, media.getChildCount());
    }

    @Test
    public void startFailurePaths() {
        start(new AdResponse());                    // no ad config
        start(response(""));                        // no markup
        start(null);                                // no response at all
        start(response("not json"));                // markup that is no native JSON
        new PrivacyWebAdView("unit-1", response(null), new FrameLayout(activity)).start(); // default listener
        assertEquals(Collections.nCopies(4, "failed:" + TorneRelAdError.PARSE_ERROR), events);
    }
}
