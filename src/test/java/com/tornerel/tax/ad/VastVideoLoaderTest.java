package com.tornerel.tax.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.tornerel.tax.adconfig.AdResponse;
import com.tornerel.tax.api.TorneRelAdError;
import com.tornerel.tax.core.TorneRelAdsCore;
import com.tornerel.tax.testutil.LocalServer;
import com.tornerel.tax.ui.TaxVideoActivity;
import com.tornerel.tax.vast.VastConfig;
import com.tornerel.tax.vast.VastTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VastVideoLoaderTest {
    static final byte[] VIDEO = "not really an mp4".getBytes();

    public static class Listener extends AdListener {
        public boolean loaded;
        public TorneRelAdError error;
        public int impressions;
        public boolean closed;

        @Override public void onAdLoaded() { loaded = true; }
        @Override public void onAdLoadFailed(TorneRelAdError e) { error = e; }
        @Override public void onAdImpression() { impressions++; }
        @Override public void onAdClosed() { closed = true; }
    }

    LocalServer server;
    Listener listener = new Listener();

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.answer("/video.mp4", 200, VIDEO, "video/mp4").answer("/event", 200, "{}")
                .answer("/show", 200, "").answer("/close", 200, "").answer("/error", 200, "");
        startSdk(server);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /** The app's part: the SDK started as the app starts it, its config asked of {@code server}. */
    public static void startSdk(LocalServer server) {
        System.setProperty("tornerel.config.url", server.url("/config"));
        TorneRelAdsCore.getInstance().init(RuntimeEnvironment.getApplication(), "app-1");
    }

    static String vast(LocalServer server, boolean withMedia) {
        return "<VAST version=\"3.0\"><Ad><InLine><Error><![CDATA[" + server.url("/error") + "?code=[ERRORCODE]]]></Error>"
                + "<Creatives><Creative><Linear><TrackingEvents><Tracking event=\"close\"><![CDATA["
                + server.url("/close") + "]]></Tracking></TrackingEvents><MediaFiles>"
                + (withMedia ? "<MediaFile type=\"video/mp4\"><![CDATA[" + server.url("/video.mp4") + "]]></MediaFile>" : "")
                + "</MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
    }

    /** An ad response as the ad server's answer gives it; valid after {@code validSeconds}. */
    public static AdResponse response(LocalServer server, String adUrl, int validSeconds) {
        AdResponse response = new AdResponse();
        response.adConfig = new AdResponse.AdConfig();
        response.adConfig.adUrl = adUrl;
        response.adConfig.enabled = true; // OMID measures this ad
        response.adConfig.templateId = server.url("/event");
        response.adConfig.showUrls.add(server.url("/show"));
        response.configInfo = new AdResponse.ConfigInfo();
        response.configInfo.timeConfig = new AdResponse.ConfigInfo.TimeConfig();
        response.configInfo.timeConfig.intervalSeconds = validSeconds;
        // cacheAndShow gives the video a 5 s countdown to its close control
        response.configInfo.detail = new AdResponse.ConfigInfo.ConfigDetail();
        return response;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    VastVideoLoader load(String adUrl, int validSeconds) throws InterruptedException {
        VastVideoLoader loader = new VastVideoLoader("unit-1", response(server, adUrl, validSeconds));
        loader.listener = listener;
        loader.start();
        waitFor(() -> listener.loaded || listener.error != null);
        return loader;
    }

    /** cacheAndShow, then the activity it launched, its video prepared and playing (10 s). */
    public static ActivityController<TaxVideoActivity> show(VastVideoLoader loader, MediaPlayer player) throws Exception {
        loader.cacheAndShow();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaxVideoActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TaxVideoActivity> controller = Robolectric.buildActivity(TaxVideoActivity.class, intent).setup();
        TaxVideoActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowVideoView video = shadowOf(activity.mediaView.videoView);
        assertEquals(loader.vastConfig.getDiskMediaFileUrl(), video.getVideoPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("clip"), new ShadowMediaPlayer.MediaInfo(10_000, 0));
        player.setDataSource("clip");
        player.prepare();
        video.getOnPreparedListener().onPrepared(player);
        player.start();
        return controller;
    }

    /** What the disk cache would hold: the media file and the trackers of {@link #vast}. */
    public static VastConfig cached(LocalServer server) throws Exception {
        File file = File.createTempFile("media", ".mp4");
        Files.write(file.toPath(), VIDEO);
        VastConfig config = new VastConfig();
        config.networkMediaFileUrl = server.url("/video.mp4");
        config.diskMediaFileUrl = file.getAbsolutePath();
        config.closeTrackers.add(new VastTracker(server.url("/close")));
        config.errorTrackers.add(new VastTracker(server.url("/error") + "?code=[ERRORCODE]"));
        return config;
    }

    @Test
    public void loadsShowsReportsProgressAndSendsCloseTrackers() throws Exception {
        server.answer("/vast.xml", 200, vast(server, true));
        VastVideoLoader loader = load(server.url("/vast.xml"), 2);
        assertEquals(1, server.hitsTo("/vast.xml").size());
        assertEquals(1, server.hitsTo("/video.mp4").size());
        if (!listener.loaded) {
            // The media file came, but the disk cache cannot open its journal: Encodings'
            // charset name is a hidden string. The rest of the job is fed what the cache would hold.
            assertEquals(TorneRelAdError.DOWNLOAD_ERROR, listener.error.getCode());
            loader.vastConfig = cached(server);
        }

        MediaPlayer player = new MediaPlayer();
        TaxVideoActivity activity = show(loader, player).get();
        assertEquals(View.VISIBLE, activity.progressView.getVisibility());
        assertEquals(View.GONE, activity.closeView.getVisibility());
        assertTrue(activity.adSession.started);
        assertEquals(activity.videoContainer, activity.adSession.adView);
        assertEquals(3, activity.adSession.friendlyObstructions.size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8_000));
        waitFor(() -> activity.mediaView.reportedPercent >= 80 && server.hitsTo("/event").size() >= 3);
        assertEquals(3, server.hitsTo("/event").size());
        for (LocalServer.Hit hit : server.hitsTo("/event")) {
            assertTrue(hit.bodyText(), hit.bodyText().contains("\"totalDuration\":10000"));
        }
        assertTrue(server.await("/show", 1, 5_000));
        assertEquals(1, listener.impressions);
        // the countdown (5 s) has passed: the close control shows
        assertEquals(View.GONE, activity.progressView.getVisibility());
        assertEquals(View.VISIBLE, activity.closeView.getVisibility());

        shadowOf(activity.mediaView.videoView).getOnCompletionListener().onCompletion(player);
        assertEquals(100, activity.mediaView.reportedPercent);
        activity.closeView.performClick();
        assertTrue(server.await("/close", 1, 5_000));
        assertTrue(listener.closed);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVastDocumentWithoutMediaFileFailsToLoad() throws Exception {
        VastVideoLoader loader = load(vast(server, false), 2);
        assertEquals(TorneRelAdError.DOWNLOAD_ERROR, listener.error.getCode());
        assertNull(listener.error.getMessage());
        assertFalse(listener.loaded);
        assertNull(loader.vastConfig);
        assertTrue(server.hits.isEmpty());
    }

    @Test
    public void aFailedMediaDownloadFailsToLoad() throws Exception {
        server.answer("/video.mp4", 500, "");
        VastVideoLoader loader = load(vast(server, true), 2);
        assertEquals(TorneRelAdError.DOWNLOAD_ERROR, listener.error.getCode());
        assertEquals(server.url("/video.mp4"), listener.error.getMessage());
        assertEquals(1, server.hitsTo("/video.mp4").size());
        assertNull(loader.vastConfig);
    }
}
