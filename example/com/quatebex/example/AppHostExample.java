package com.quatebex.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tornerel.tax.ad.AdListener;
import com.tornerel.tax.ad.NativeAdLoader;
import com.tornerel.tax.ad.PrivacyWebAdView;
import com.tornerel.tax.ad.VastVideoLoader;
import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.api.MediaView;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.identifier.FakeAdIdService;
import com.tornerel.tax.testutil.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

/**
 * The app's part for the ad SDK, under Robolectric, against a local HTTP server standing in for
 * the config, ad, tracking and media servers: start the SDK, show a web ad, register a native ad
 * and load a VAST video ad, printing what each step gave. The video load stops at the disk cache,
 * whose charset name is hidden, so no video is shown.
 * Run with: mvn -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
public class AppHostExample {

    static AdListener printing(String name) {
        return new AdListener() {
            @Override public void onAdLoaded() { System.out.println(name + ": loaded"); }
            @Override public void onAdLoadFailed(TorneRelAdError error) { System.out.println(name + ": load failed " + error); }
            @Override public void onAdImpression() { System.out.println(name + ": impression"); }
            @Override public void onAdClicked() { System.out.println(name + ": clicked"); }
            @Override public void onAdClosed() { System.out.println(name + ": closed"); }
        };
    }

    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    static AdResponse response(LocalServer server, String adUrl) {
        AdResponse response = new AdResponse();
        response.adConfig = new AdResponse.AdConfig();
        response.adConfig.adUrl = adUrl;
        response.adConfig.enabled = true;
        response.adConfig.templateId = server.url("/event");
        response.adConfig.showUrls.add(server.url("/show"));
        response.adConfig.pingUrls.add(server.url("/ping"));
        return response;
    }

    static void served(LocalServer server, String step) {
        StringBuilder paths = new StringBuilder();
        for (LocalServer.Hit hit : server.hits) {
            paths.append(' ').append(hit.method).append(' ').append(hit.path);
        }
        System.out.println(step + " -> server saw:" + paths);
        server.hits.clear();
    }

    @Test
    public void run() throws Exception {
        try (LocalServer server = new LocalServer()) {
            for (String path : new String[]{"/config", "/show", "/ping", "/event", "/close"}) {
                server.answer(path, 200, "{}");
            }
            server.answer("/omid.js", 200, "var verification = 1;");
            server.answer("/video.mp4", 200, "not really an mp4".getBytes(), "video/mp4");
            server.answer("/vast.xml", 200, "<VAST version=\"3.0\"><Ad><InLine><Creatives><Creative><Linear>"
                    + "<TrackingEvents><Tracking event=\"close\"><![CDATA[" + server.url("/close")
                    + "]]></Tracking></TrackingEvents><MediaFiles><MediaFile type=\"video/mp4\"><![CDATA["
                    + server.url("/video.mp4") + "]]></MediaFile></MediaFiles></Linear></Creative></Creatives>"
                    + "</InLine></Ad></VAST>");
            System.setProperty("tornerel.config.url", server.url("/config"));
            System.setProperty("tornerel.omid.script.url", server.url("/omid.js"));
            FakeAdIdService.install("example-ad-id", false, null);

            System.out.println("== Ad SDK ==");
            TorneRelAdsCore core = TorneRelAdsCore.getInstance();
            core.init(RuntimeEnvironment.getApplication(), "example-app");
            idle(500);
            System.out.println("SDK started: initialized=" + core.isInitialized() + " appId=" + core.getAppId()
                    + " event sender=" + (core.getDataFlyer() != null));
            served(server, "start");

            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout frame = new FrameLayout(activity);
            activity.setContentView(frame);
            PrivacyWebAdView webAd = new PrivacyWebAdView("web-unit",
                    response(server, "<html><body><a href='" + server.url("/landing") + "'>Ride now</a></body></html>"), frame);
            webAd.listener = printing("web ad");
            webAd.start();
            idle(1500);
            System.out.println("web ad: views in the frame=" + frame.getChildCount()
                    + " markup loaded=" + (shadowOf(webAd.webView).getLastLoadDataWithBaseURL() != null));
            served(server, "web ad");

            NativeAdLoader nativeAd = new NativeAdLoader("native-unit", response(server, "{\"title\":\"Taxi\"}"));
            nativeAd.listener = printing("native ad");
            nativeAd.start();
            FrameLayout container = new FrameLayout(activity);
            ImageView icon = new ImageView(activity);
            TextView callToAction = new TextView(activity);
            MediaView media = new MediaView(activity);
            container.addView(icon, new FrameLayout.LayoutParams(40, 40));
            container.addView(media, new FrameLayout.LayoutParams(300, 150));
            container.addView(callToAction, new FrameLayout.LayoutParams(200, 60));
            activity.setContentView(container, new FrameLayout.LayoutParams(300, 300));
            nativeAd.registerView(container, icon, media, Collections.<View>singletonList(callToAction), nativeAd.adData);
            idle(1500);
            System.out.println("native ad: views in the media view=" + media.getChildCount());
            served(server, "native ad");

            VastVideoLoader videoAd = new VastVideoLoader("video-unit", response(server, server.url("/vast.xml")));
            videoAd.listener = printing("video ad");
            videoAd.start();
            idle(1500);
            System.out.println("video ad: load stopped " + (videoAd.vastConfig == null
                    ? "before the media file was cached" : "with the media file cached at "
                    + videoAd.vastConfig.getDiskMediaFileUrl()));
            served(server, "video ad load");
        } finally {
            System.clearProperty("tornerel.config.url");
            System.clearProperty("tornerel.omid.script.url");
        }
    }
}
